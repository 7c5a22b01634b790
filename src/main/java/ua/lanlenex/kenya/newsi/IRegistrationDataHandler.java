/*
 * Contract for storing a registration token and then passing it on to a backend.
 */
package ua.lanlenex.kenya.newsi;

public interface IRegistrationDataHandler {
    void storeRegistrationId(String tokenId);

    void sendRegistrationIdToBackend();
}
