/*
 * Carries a token, the message content and contact details, all as strings set through setters
 * only.
 */
package app.telvetra.ifund.model;

public class GetHelpRequestData {
    private String token;
    private String content;
    private String contact;

    public void setToken(String token) {
        this.token = token;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }
}
