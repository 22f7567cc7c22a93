/*
 * Plain holder for one redeem request row. The constructor puts the request into displayUsername
 * and the PayPal email into displayPassword, while username and password keep the values passed
 * in.
 */
package app.data.model;

// One pending redeem request as the admin list shows it
public class RedeemEntry {
    public String name;
    public String username;
    public String password;
    // What the row shows: the tokens requested and the PayPal email
    public String displayUsername;
    public String displayPassword;

    public RedeemEntry(String username, String password, String name, String request, String paypalEmail) {
        this.username = username;
        this.password = password;
        this.name = name;
        this.displayUsername = request;
        this.displayPassword = paypalEmail;
    }
}
