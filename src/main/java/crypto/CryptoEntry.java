package crypto;

import com.vivo.seckeysdk.utils.SecurityKeyException;

/**
 * One encrypted record: a header (cipher type, key token, key version) plus a body. render
 * produces the serialized bytes.
 */
public interface CryptoEntry {

    EntryHeader getHeader();

    byte[] getHeaderBytes();

    byte[] getEntryBytes();

    /**
     * 渲染
     * @return
     */
    byte[] render() throws SecurityKeyException;

    /**
     * 对称密钥类型
     * @return
     */
    int getEncryptType();

    /**
     * 设置对称密钥类型
     * @param encryptType
     */
    void setEncryptType(int encryptType);

    /**
     * 秘钥token
     * @return
     */
    String getKeyToken();

    /**
     * 设置秘钥token
     * @param keyToken
     */
    void setKeyToken(String keyToken);

    /**
     * 秘钥版本
     * @return
     */
    int getKeyVersion();

    /**
     * 设置秘钥版本
     * @param keyVersion
     */
    void setKeyVersion(int keyVersion);

    /**
     * 设置body
     * @param body
     */
    void setBody(byte[] body);

    /*获取body*/
    byte[] getBody();
}
