/*
 * Stand-in for the maker's framework com.pritevel.nbx, which can't be had.
 */
package com.pritevel.nbx.message.dto;

import java.util.List;

/** A personal notice: title and HTML content from one user to several. */
public class MessageDto {

    private String title;

    private String senderUserId;

    private List<String> recipientUsersId;

    private String content;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSenderUserId() {
        return senderUserId;
    }

    public void setSenderUserId(String senderUserId) {
        this.senderUserId = senderUserId;
    }

    public List<String> getRecipientUsersId() {
        return recipientUsersId;
    }

    public void setRecipientUsersId(List<String> recipientUsersId) {
        this.recipientUsersId = recipientUsersId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
