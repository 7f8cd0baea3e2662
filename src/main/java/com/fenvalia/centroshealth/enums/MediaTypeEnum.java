package com.fenvalia.centroshealth.enums;

import com.fenvalia.earlylook.R;

/**
 * Media type of a content library item, keyed by ContentLibrary.mediaType. The type decides
 * whether a file is downloaded and which viewer opens it; the resource is the list icon shown
 * when the item has no icon of its own.
 */
public enum MediaTypeEnum {
    HTML("html", R.drawable.content_html),
    HTML_FILE("htmlFile", R.drawable.content_html_file),
    IMAGE("image", R.drawable.content_image),
    MICROSITE("microsite", R.drawable.content_microsite),
    PDF("pdf", R.drawable.content_pdf),
    URL("url", R.drawable.content_url),
    VIDEO("video", R.drawable.content_video);

    private final String type;
    private final int resourceId;

    MediaTypeEnum(String type, int resourceId) {
        this.type = type;
        this.resourceId = resourceId;
    }

    public int getResourceId() {
        return resourceId;
    }

    @Override
    public String toString() {
        return type;
    }

    /**
     * Matches the stored type ignoring case; unknown or null types give null.
     */
    public static MediaTypeEnum getEnumValue(String type) {
        for (MediaTypeEnum mediaType : values()) {
            if (mediaType.type.equalsIgnoreCase(type))
                return mediaType;
        }
        return null;
    }
}
