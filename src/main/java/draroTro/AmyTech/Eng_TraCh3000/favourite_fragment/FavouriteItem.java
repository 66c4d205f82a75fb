/*
 * Holds one favourite word. level and word_id identify it in the favourite table and select its
 * row in that level's table. The Chinese, Pinyin and Vietnamese strings stay null until
 * FavouriteFrag.loadDatabase fills them.
 */
package draroTro.AmyTech.Eng_TraCh3000.favourite_fragment;

public class FavouriteItem
{
    private int level;
    private int word_id;
    private String Chinese, Pinyin, Vietnamese;

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getWord_id() {
        return word_id;
    }

    public void setWord_id(int word_id) {
        this.word_id = word_id;
    }

    public String getChinese() {
        return Chinese;
    }

    public void setChinese(String chinese) {
        Chinese = chinese;
    }

    public String getPinyin() {
        return Pinyin;
    }

    public void setPinyin(String pinyin) {
        Pinyin = pinyin;
    }

    public String getVietnamese() {
        return Vietnamese;
    }

    public void setVietnamese(String vietnamese) {
        Vietnamese = vietnamese;
    }
}
