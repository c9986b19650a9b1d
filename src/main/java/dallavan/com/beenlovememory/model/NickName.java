/*
 * Holds a nickname with a string id. The underscore field names carry into the accessors, so
 * callers use get_nick_name and set_nick_name.
 */
package dallavan.com.beenlovememory.model;

public class NickName {
    private String _id_nick_name;
    private String _nick_name;

    public NickName() {
    }

    public NickName(String _id_nick_name, String _nick_name) {
        this._id_nick_name = _id_nick_name;
        this._nick_name = _nick_name;
    }

    public String get_id_nick_name() {
        return _id_nick_name;
    }

    public void set_id_nick_name(String _id_nick_name) {
        this._id_nick_name = _id_nick_name;
    }

    public String get_nick_name() {
        return _nick_name;
    }

    public void set_nick_name(String _nick_name) {
        this._nick_name = _nick_name;
    }
}
