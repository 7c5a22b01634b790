package ua.lanlenex.kenya.newsi;

import java.util.List;

/**
 * Interface for setting data.
 */
public interface IDataSetter {
    /**
     * The list is a raw type, so each implementer casts the elements itself.
     */
    void setData(List data);
    void startLoading();
    void stopLoading();
}
