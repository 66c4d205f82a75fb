/*
 * Holds one word entry as three strings, its Chinese text, Pinyin and Vietnamese meaning, filled
 * by setters from a database row and read back for display.
 */
package draroTro.AmyTech.Eng_TraCh3000.fragment0_code;

public class Tra_Char_Item {
    String Chinese;
    String Pinyin;
    String Vietnamese;

    public String getChinese() {
        return Chinese;
    }

    public void setChinese(String Chinese) {
        this.Chinese = Chinese;
    }

    public String getPinyin() {
        return Pinyin;
    }

    public void setPinyin(String Pinyin) {
        this.Pinyin = Pinyin;
    }

    public String getVietnamese() {
        return Vietnamese;
    }

    public void setVietnamese(String Vietnamese) {
        this.Vietnamese = Vietnamese;
    }

}
