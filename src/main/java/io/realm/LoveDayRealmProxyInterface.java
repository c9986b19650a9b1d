/*
 * Declares get and set accessor pairs for five fields; implementing classes supply the storage.
 */
package io.realm;

public interface LoveDayRealmProxyInterface {
    public String realmGet$date();
    public void realmSet$date(String value);
    public String realmGet$nameTitle();
    public void realmSet$nameTitle(String value);
    public String realmGet$anniversary();
    public void realmSet$anniversary(String value);
    public String realmGet$urlPhoto();
    public void realmSet$urlPhoto(String value);
    /**
     * Only days is numeric, a long; the other four fields are strings.
     */
    public long realmGet$days();
    public void realmSet$days(long value);
}
