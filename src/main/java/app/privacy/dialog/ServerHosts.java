package app.privacy.dialog;

public class ServerHosts {
}
