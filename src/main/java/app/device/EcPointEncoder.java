/*
 * Encodes an elliptic-curve point in SEC 1 octet form: 0x04 || X || Y uncompressed, or 0x02/0x03
 * || X compressed. Each coordinate is fitted to the field width, and a null point or spec, or the
 * point at infinity, gives null.
 */
package app.device;

import java.security.spec.ECParameterSpec;
import java.security.spec.ECPoint;

public abstract class EcPointEncoder {

    /**
     * @param point 椭圆曲线上点
     * @param spec      椭圆曲线参数
     * @param compress  是否需要压缩，采用压缩模式能够节省几乎一半的空间
     */
    public static byte[] encodePoint(ECPoint point, ECParameterSpec spec, boolean compress) {
        if (point == null || point.equals(ECPoint.POINT_INFINITY) || spec == null) {
            return null;
        }

        // A 256-bit field gives 32, so 65 bytes uncompressed or 33 compressed.
        int byteLength = spec.getCurve().getField().getFieldSize() / 8;
        byte[] bx = point.getAffineX().toByteArray();
        byte[] by = point.getAffineY().toByteArray();
        byte[] r;
        if (!compress) {
            // 采用未压缩的模式
            r = new byte[2 * byteLength + 1];
            r[0] = 0x04;
            // toByteArray may add a leading sign byte (33 bytes for a 256-bit value), dropped by
            // copying only the last byteLength bytes. Shorter values are right-aligned behind zero
            // bytes.
            if (bx.length > byteLength) {
                System.arraycopy(bx, bx.length - byteLength, r, 1, byteLength);
            } else {
                System.arraycopy(bx, 0, r, byteLength - bx.length + 1, bx.length);
            }
            if (by.length > byteLength) {
                System.arraycopy(by, by.length - byteLength, r, byteLength + 1,
                        byteLength);
            } else {
                System.arraycopy(by, 0, r, 2 * byteLength - by.length + 1,
                        by.length);
            }
            return r;
        }
        //  压缩
        r = new byte[byteLength + 1];
        if (point.getAffineY().testBit(0)) {
            r[0] = 0x03;
        } else {
            r[0] = 0x02;
        }
        if (bx.length > byteLength) {
            System.arraycopy(bx, bx.length - byteLength, r, 1, byteLength);
        } else {
            System.arraycopy(bx, 0, r, byteLength - bx.length + 1, bx.length);
        }
        return r;
    }

}
