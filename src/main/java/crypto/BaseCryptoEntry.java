package crypto;

import com.vivo.seckeysdk.utils.SecurityKeyException;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

/**
 * An encrypted record of one protocol version. Layout, big-endian: header length (2 bytes),
 * encrypt type (4), key version (4), protocol version (2, at offset 10), key token length (2),
 * key token (UTF-8), then the body. Without the version header (isVersionHeader false) the
 * rendered record is the body alone.
 */
public abstract class BaseCryptoEntry implements CryptoEntry, EntryHeader {
    /**
     * 2 + 4 + 4 + 2 + 2 = 14: the header without its key token.
     */
    public static final int FIXED_HEADER_LENGTH = 14;
    public final int protocolVersion;
    public final boolean isVersionHeader;
    public int encryptType;
    public int keyVersion;
    public String keyToken = "";
    /**
     * Empty by default, so rendering a fresh entry with the version header gives the header alone.
     */
    public byte[] body = new byte[0];
    public byte[] entryBytes;

    public BaseCryptoEntry(int protocolVersion, boolean isVersionHeader) {
        this.protocolVersion = protocolVersion;
        this.isVersionHeader = isVersionHeader;
    }

    public BaseCryptoEntry(int protocolVersion, byte[] entryBytes, boolean isVersionHeader) throws SecurityKeyException {
        this(protocolVersion, isVersionHeader);
        this.entryBytes = entryBytes;
        try {
            ByteBuffer buffer = ByteBuffer.wrap(entryBytes);
            // Lengths are read unsigned: 0 to 65535.
            int headerLength = buffer.getShort() & 0xFFFF;
            encryptType = buffer.getInt();
            keyVersion = buffer.getInt();
            // The stored version is skipped. protocolVersion comes from the constructor.
            buffer.getShort();
            int tokenLength = buffer.getShort() & 0xFFFF;
            // Header length must be 14 plus the token length and must fit in the record. For
            // example, a 5-byte token needs a header length of 19.
            if (headerLength != FIXED_HEADER_LENGTH + tokenLength || headerLength > entryBytes.length) {
                throw new SecurityKeyException("crypto header problem", 150);
            }
            byte[] token = new byte[tokenLength];
            buffer.get(token);
            keyToken = new String(token, StandardCharsets.UTF_8);
            // The body is everything after the header. For example, a 40-byte record with a
            // 19-byte header gives a 21-byte body.
            body = new byte[entryBytes.length - headerLength];
            buffer.get(body);
        } catch (SecurityKeyException e) {
            throw e;
        } catch (Exception e) {
            throw new SecurityKeyException("crypto header problem", 150);
        }
    }

    @Override
    public EntryHeader getHeader() {
        return this;
    }

    @Override
    public byte[] getHeaderBytes() {
        // A null token is written as an empty one, with length 0.
        byte[] token = keyToken == null ? new byte[0] : keyToken.getBytes(StandardCharsets.UTF_8);
        ByteBuffer buffer = ByteBuffer.allocate(FIXED_HEADER_LENGTH + token.length);
        buffer.putShort((short) (FIXED_HEADER_LENGTH + token.length));
        buffer.putInt(encryptType);
        buffer.putInt(keyVersion);
        // Two bytes, big-endian, at offset 10, the same form that CryptoVersionParser reads.
        buffer.put(CryptoVersionParser.toBytes(protocolVersion));
        buffer.putShort((short) token.length);
        buffer.put(token);
        return buffer.array();
    }

    @Override
    public byte[] getEntryBytes() {
        return entryBytes;
    }

    @Override
    public byte[] render() throws SecurityKeyException {
        if (body == null) {
            // Code 151, and entryBytes is left as it was.
            throw new SecurityKeyException("crypto body is null", 151);
        }
        if (!isVersionHeader) {
            // A copy, so later changes to body do not alter the rendered record. Each render
            // replaces entryBytes.
            entryBytes = body.clone();
            return entryBytes;
        }
        byte[] header = getHeaderBytes();
        entryBytes = new byte[header.length + body.length];
        System.arraycopy(header, 0, entryBytes, 0, header.length);
        System.arraycopy(body, 0, entryBytes, header.length, body.length);
        return entryBytes;
    }

    @Override
    public int getEncryptType() {
        return encryptType;
    }

    @Override
    public void setEncryptType(int encryptType) {
        this.encryptType = encryptType;
    }

    @Override
    public String getKeyToken() {
        return keyToken;
    }

    @Override
    public void setKeyToken(String keyToken) {
        this.keyToken = keyToken;
    }

    @Override
    public int getKeyVersion() {
        return keyVersion;
    }

    @Override
    public void setKeyVersion(int keyVersion) {
        this.keyVersion = keyVersion;
    }

    @Override
    public void setBody(byte[] body) {
        this.body = body;
    }

    @Override
    public byte[] getBody() {
        return body;
    }
}
