/*
 * Immutable holder for one message record: six string fields set once in the constructor and read
 * back through getters, with no validation, so any of them may be null.
 */
package app.model;

public class MessageData {

    private final String id, pageId,message,profilePic,fromName,fromId;


    /**
     * All parameters are Strings, so swapping two of them still compiles; the order must match the
     * field list.
     */
    public MessageData(String id, String pageId,String message,String profilePic,String fromName,String fromId) {

        this.id = id;
        this.pageId = pageId;
        this.message = message;
        this.profilePic = profilePic;
        this.fromName = fromName;
        this.fromId = fromId;
    }

    public String getId() {
        return id;
    }
    public String getPageId() {
        return pageId;
    }

    public String getMessage() {
        return message;
    }

    public String getProfilePic() {
        return profilePic;
    }

    public String getFromName() {
        return fromName;
    }

    public String getFromId() {
        return fromId;
    }
}
