/*
 * Describes one viewing-history row and the SQLite table that stores it: DatabaseHelper uses the
 * column-name constants and CREATE_TABLE to build the schema and its queries, while instances
 * carry row values in and out. The database assigns id, which reaches an instance only through
 * setId after a read.
 */
package net.nf21.pro.models;

public class Recent {
    // table name
    public static final String TABLE_NAME = "recent";

    // Table columns
    public static final String COLUMN_ID = "id";
    /**
     * DatabaseHelper uses aid to look up, update and check for an existing entry; it is not
     * declared unique, so the table can hold more than one row per aid.
     */
    public static final String COLUMN_AID = "aid";
    public static final String COLUMN_TITLE = "title";
    public static final String COLUMN_IMAGE = "image";
    public static final String COLUMN_EPISODE = "episode";
    /**
     * Listings sort on this column, newest first.
     */
    public static final String COLUMN_TIMESTAMP = "timestamp";

    // Class properties
    private int id;
    private String aid;
    private String title;
    private String image;
    private String episode;
    private String timestamp;

    // Create table SQL query
    public static final String CREATE_TABLE =
            "CREATE TABLE " + TABLE_NAME + "("
                    + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + COLUMN_AID + " TEXT,"
                    + COLUMN_TITLE + " TEXT,"
                    + COLUMN_IMAGE + " TEXT,"
                    + COLUMN_EPISODE + " TEXT,"
                    + COLUMN_TIMESTAMP + " DATETIME DEFAULT CURRENT_TIMESTAMP"
                    + ")";

    /**
     * Used by DatabaseHelper when reading rows; the setters then fill the fields.
     */
    public Recent() {
    }

    public Recent(String aid, String title, String image, String episode) {
        this.aid = aid;
        this.title = title;
        this.image = image;
        this.episode = episode;
    }

    /**
     * Supplies an explicit timestamp, which insertRecent and updateRecent write into the timestamp
     * column.
     */
    public Recent(String aid, String title, String image, String episode, String timestamp) {
        this.aid = aid;
        this.title = title;
        this.image = image;
        this.episode = episode;
        this.timestamp = timestamp;
    }

    public int getId() {
        return id;
    }

    public String getAid() {
        return aid;
    }

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }

    public String getEpisode() {
        return episode;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setEpisode(String episode) {
        this.episode = episode;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }


}
