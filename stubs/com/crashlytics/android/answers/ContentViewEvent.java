/*
 * Stand-in for the Answers analytics event: it only holds the values for the log line.
 */
package com.crashlytics.android.answers;

public class ContentViewEvent {
    private String contentName;
    private String contentType;
    private String contentId;

    public ContentViewEvent putContentName(String contentName) {
        this.contentName = contentName;
        return this;
    }

    public ContentViewEvent putContentType(String contentType) {
        this.contentType = contentType;
        return this;
    }

    public ContentViewEvent putContentId(String contentId) {
        this.contentId = contentId;
        return this;
    }

    @Override
    public String toString() {
        return "contentView " + contentName + " " + contentType + " " + contentId;
    }
}
