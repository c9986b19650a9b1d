/*
 * Holds one picker colour as an id and a code string; only the code can be read back, because id
 * has no getter.
 */
package dallavan.com.beenlovememory.model;

/**
 * One colour of a picker: its id and its "#RRGGBB" code.
 */
public class ColorSl {
    private int id;
    private String code;

    public ColorSl(int id, String code) {
        this.id = id;
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
