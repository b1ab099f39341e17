package com.music.mohamedabdoNoNet;

/**
 * One entry of the feed that Welcome lists: another app, opened through its url.
 */
public class DataModel {

    String name;
    String email;
    String gender;
    String id;
    String url;

    /**
     * Every value is stored as given, and none is checked for null.
     */
    public DataModel(String name, String email, String gender, String id, String url) {
        this.name = name;
        this.email = email;
        this.gender = gender;
        this.id = id;
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    public String getUrl() {
        return url;
    }
}
