package app.model;

public class MessageData {

    private final String message, subtitle,id,token,imageUrl,linkUrl;


    public MessageData(String message, String subtitle,String id,String token,String imageUrl,String linkUrl) {

        this.message = message;
        this.subtitle = subtitle;
        this.id = id;
        this.token = token;
        this.imageUrl = imageUrl;
        this.linkUrl = linkUrl;
    }

    public String getMessage() {
        return message;
    }
    public String getSubtitle() {
        return subtitle;
    }

    public String getId() {
        return id;
    }

    public String getToken() {
        return token;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getLinkUrl() {
        return linkUrl;
    }
}
