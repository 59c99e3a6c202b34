/*
 * Adds a text field with getter and setter to SupportLevitateNotification; the code here only
 * stores and returns it.
 */
package app.findphone.notification;

public class LevitateTextNotification extends SupportLevitateNotification{
    public String text;

    public LevitateTextNotification(int id) {
        super(id);
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
