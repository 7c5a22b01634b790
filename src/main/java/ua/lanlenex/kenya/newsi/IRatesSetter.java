/*
 * Callback contract for a receiver that is handed one Rates object.
 */
package ua.lanlenex.kenya.newsi;

import ua.lanlenex.kenya.newsi.models.Rates;

public interface IRatesSetter {
    void setData(Rates data);
}
