/*
 * Read-only view of an entry's encrypt type, key token and key version.
 */
package crypto;

public interface EntryHeader {

    int getEncryptType();

    String getKeyToken();

    int getKeyVersion();
}
