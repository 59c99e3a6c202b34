/*
 * Decodes a little-endian binary mesh-warp animation and turns a progress value into vertex
 * coordinates. init2 reads a 13-int header into the shared header object and checks its counts. It
 * then picks a frame source by frameType (0 for floats, 1 for shorts in tenths, 2 for per-frame
 * headers with delta encodings) and has it load the bytes. getFrameData2 maps t in [0,1] onto the
 * frame sequence and writes interpolated, scaled x,y pairs into the caller's array. init2 must run
 * before getFrameData2 or setScale, because both go through frameSource.
 */
package com.vivo.systemlighteffect.meshwarp;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import logging.Logger;

public class MeshWarpingDataParser {

    private static final String TAG = "MeshWarpingDataParser";

    /**
     * init2 fills these fields from the first 52 bytes in file order, which differs from
     * declaration order: dataOffset is read before dataLength. The grid has (gridColumns+1) by
     * (gridRows+1) vertices.
     */
    public static class MeshWarpHeader {
        public int version;
        public int gridColumns;
        public int gridRows;
        public int width, height;
        public int originX, originY;
        public int frameCount;
        public int frameType = 0;
        public int flags = 0;
        public int dataLength = 0;
        public int reserved = 0;
        public int dataOffset = 0;
    }
    /**
     * Holds the array passed to init2; the frame source keeps a reference to the same array in its
     * data field.
     */
    public byte[] rawData;
    public MeshWarpHeader header = new MeshWarpHeader();

    /**
     * Throws unless count elements of elementSize bytes fit between offset and the array end.
     * Dividing the remaining length, rather than multiplying count, keeps the test from
     * overflowing, and the long parameters let callers add two int offsets safely. Example:
     * d.length=1000, offset=200, elementSize=8 allows count up to 100 and rejects 101.
     */
    private static void checkRange(byte[] d, long offset, long count, int elementSize) {
        if (offset < 0 || count < 0 || offset > d.length || count > (d.length - offset) / elementSize) {
            throw new IllegalArgumentException("mesh data out of range: offset=" + offset + ", count=" + count);
        }
    }


    /**
     * 多种数据类型的数据帧数据源
     */
    public abstract static class MeshFrameSource {
        /**
         * Set by load and shared with the parser, so fillFrame reads frameCount and dataOffset
         * from the same object init2 filled.
         */
        public MeshWarpHeader header;
        public byte[] data;
        /**
         * Counts floats per frame, two per grid vertex, not vertices; it is also the stride
         * between frames in the flat arrays.
         */
        public int vertexCount;
        /**
         * Each coordinate is multiplied by the scale first and the offset added after; no setter
         * here touches offsetX/offsetY, so they stay 0 unless assigned directly.
         */
        public float scaleX = 1.0f, scaleY = 1.0f, offsetX = 0.0f, offsetY = 0.0f;
        /**
         * Start index of a frame in a flat all-frames array, e.g. gridColumns=gridRows=2 gives
         * vertexCount=18, so frame 2 starts at 36.
         */
        public int getFrameOffset(int index) { return vertexCount * index; }

        /**
         * Must run before fillFrame; it sets header, data and vertexCount.
         */
        public abstract void load(MeshWarpHeader h, byte[] d);
        /**
         * t is clamped to [0,1] and scaled by frameCount-1; outputs shorter than vertexCount are
         * left untouched.
         */
        public abstract void fillFrame(float t, float[] outVertices);
        public void setScale(float sx, float sy) {
            scaleX = sx;
            scaleY = sy;
        }
    }

    public static class CachedMeshFrames extends MeshFrameSource {
        /**
         * One 8-byte table entry: type, the number of vertices (x,y pairs) in the payload, and a
         * payload offset relative to header.dataOffset.
         */
        public static class FrameHeader {
            public short type;
            public short vertexCount;
            public int dataOffset;
        }
        public ArrayList<FrameHeader> frameHeaders = new ArrayList<>();

        @Override
        public void load(MeshWarpHeader h, byte[] d) {
            header = h;
            data = d;
            // Two floats per vertex, e.g. a 4x3 cell grid gives 5*4*2=40 floats.
            vertexCount = (h.gridColumns + 1) * (h.gridRows + 1) * 2;
            ByteBuffer buffer = ByteBuffer.wrap(d);
            buffer.order(ByteOrder.LITTLE_ENDIAN);
            // 帧头表从第200字节开始
            checkRange(d, 200, h.frameCount, 8);
            // The table is range-checked first so the getShort/getInt reads below cannot run past
            // the array.
            buffer.position(200);
            for (int i = 0; i < h.frameCount; i++) {
                FrameHeader frameHeader = new FrameHeader();
                frameHeader.type = buffer.getShort();
                frameHeader.vertexCount = buffer.getShort();
                frameHeader.dataOffset = buffer.getInt();
                frameHeaders.add(frameHeader);
            }
            if (!frameHeaders.isEmpty()) {
                // Only frame 0's payload is checked here, because it is read eagerly into
                // baseFrame below.
                checkRange(d, (long) h.dataOffset + frameHeaders.get(0).dataOffset, vertexCount, 4);
            }
            baseFrame = new float[vertexCount];
            cachedFrameA = new float[vertexCount];
            cachedFrameB = new float[vertexCount];
            // An index of -1 marks a cache slot as holding no frame, so the first fillFrame misses
            // both slots.
            cachedIndexA = -1;
            cachedIndexB = -1;
            // Frame 0 is decoded as plain floats whatever its type; a type other than 0 or 1 is
            // only logged, not rejected.
            if (!frameHeaders.isEmpty() && (frameHeaders.get(0).type != 1 && frameHeaders.get(0).type != 0)) {
                Logger.error(TAG, "init():frame0 data is error");
            }
            // With a frame count of zero the list is empty and get(0) throws
            // IndexOutOfBoundsException.
            buffer.position(h.dataOffset + frameHeaders.get(0).dataOffset);
            for (int i = 0; i < vertexCount; i++) {
                // baseFrame is decoded once here; readFrame copies it for frame 0 and adds deltas
                // to it for types 2 and 4.
                baseFrame[i] = buffer.getFloat();
            }
        }

        @Override
        public void fillFrame(float t, float[] outVertices) {
            if (outVertices != null && outVertices.length >= vertexCount) {
                float pos;
                if (t >= 1.0f) {
                    pos = 1.0f;
                } else {
                    pos = t;
                    if (t <= 0.0f) {
                        pos = 0.0f;
                    }
                }
                long startTime = System.currentTimeMillis();

                // Example: frameCount=5, t=0.6 gives val=2.4, so frame 2 is weighted 0.6 and frame
                // 3 weighted 0.4; t=1 gives val=4, the last frame, with no next index needed.
                float val = (header.frameCount - 1) * pos;
                // tag for debug. mark which cache switch path is taken
                int switchFlag = 0;
                // tag for debug. mark which frame type is processed
                short frameType = 0;
                // A whole-number val selects one frame and takes the else branch, so frameIdx+1 is
                // only read when a next frame exists.
                if (val > ((int) val)) {
                    float fracVal = val - ((int) val);
                    int frameIdx = (int) val;
                    FrameHeader frameHeader0 = frameHeaders.get(frameIdx);
                    FrameHeader frameHeader1 = frameHeaders.get(frameIdx + 1);
                    float[] activeFrameA, activeFrameB;
                    // The two slots hold consecutive frames. When playback crosses into the next
                    // pair, the slot already holding the new lower frame is reused and only the
                    // other slot is reread. Example: A=2, B=3, then val=3.5 matches cachedIndexB,
                    // frame 4 is read into A, and B becomes the active lower frame (flag 4).
                    if (frameIdx == cachedIndexA) {
                        if (frameIdx + 1 == cachedIndexB) {
                            switchFlag = 1;
                            activeFrameA = cachedFrameA;
                            activeFrameB = cachedFrameB;
                        } else {
                            switchFlag = 2;
                            activeFrameA = cachedFrameA;
                            readFrame(frameIdx + 1, frameHeader1, cachedFrameB);
                            frameType = frameHeader1.type;
                            cachedIndexB = frameIdx + 1;
                            activeFrameB = cachedFrameB;
                        }
                    } else if (frameIdx == cachedIndexB) {
                        if (frameIdx + 1 == cachedIndexA) {
                            switchFlag = 3;
                            activeFrameA = cachedFrameB;
                            activeFrameB = cachedFrameA;
                        } else {
                            switchFlag = 4;
                            activeFrameA = cachedFrameB;
                            readFrame(frameIdx + 1, frameHeader1, cachedFrameA);
                            frameType = frameHeader1.type;
                            cachedIndexA = frameIdx + 1;
                            activeFrameB = cachedFrameA;
                        }
                    } else {
                        // Neither slot holds frameIdx, as after a seek or on the first call, so
                        // both frames are decoded again.
                        switchFlag = 5;
                        readFrame(frameIdx, frameHeader0, cachedFrameA);
                        cachedIndexA = frameIdx;
                        readFrame(frameIdx + 1, frameHeader1, cachedFrameB);
                        cachedIndexB = frameIdx + 1;
                        activeFrameA = cachedFrameA;
                        activeFrameB = cachedFrameB;
                    }
                    // The weights are premultiplied by the scale, so each coordinate costs two
                    // multiplies and two adds; x sits at even indices and y at odd indices.
                    float w1 = 1.0f - fracVal;
                    float mw1x = w1 * scaleX;
                    float mw2x = fracVal * scaleX;
                    for (int i = 0; i < vertexCount; i += 2) {
                        outVertices[i] = activeFrameA[i] * mw1x + activeFrameB[i] * mw2x + offsetX;
                    }
                    float mw1y = w1 * scaleY;
                    float mw2y = fracVal * scaleY;
                    for (int i = 1; i < vertexCount; i += 2) {
                        outVertices[i] = activeFrameA[i] * mw1y + activeFrameB[i] * mw2y + offsetY;
                    }
                } else {
                    int index = (int) val;
                    FrameHeader frameHeader = frameHeaders.get(index);
                    // An exact frame is decoded straight into the output, bypassing the caches, so
                    // cachedIndexA/B stay unchanged.
                    readFrame(index, frameHeader, outVertices);
                    // This branch applies scale and offset only when a scale differs from 1; with
                    // unit scales the decoded values are returned as read.
                    if (scaleX != 1.0f || scaleY != 1.0f) {
                        for (int i = 0; i < vertexCount; i += 2) {
                            outVertices[i] = outVertices[i] * scaleX + offsetX;
                        }
                        for (int i = 1; i < vertexCount; i += 2) {
                            outVertices[i] = outVertices[i] * scaleY + offsetY;
                        }
                    }
                }
                // Timing feeds only the debug log, which fires when a frame takes over 1 ms and
                // records val, the cache path and the decoded frame type.
                long du = System.currentTimeMillis() - startTime;
                if (du > 1) {
                    Logger.debug(TAG, "getFrameData():WARNING: update data du=" + du
                            + ", framePos=" + val + ", switchIndex=" + switchFlag
                            + ", frameType=" + frameType);
                }
            }
        }

        public float[] baseFrame;
        public float[] cachedFrameA, cachedFrameB;
        public int cachedIndexA, cachedIndexB;

        /**
         * Decodes one frame into valOut by its type: index 0 copies baseFrame, type 2 adds dense
         * deltas, type 4 adds sparse deltas, and any other type reads absolute floats. valOut must
         * hold at least vertexCount floats.
         */
        public final void readFrame(int frameIndex, FrameHeader frameHeader, float[] valOut) {
            if (frameIndex == 0) {
                System.arraycopy(baseFrame, 0, valOut, 0, vertexCount);
                return;
            }
            if (frameHeader.type == 2) {
                //对首帧网格数据整体偏移,short除以100得到偏移值
                ByteBuffer buffer = ByteBuffer.wrap(data);
                buffer.order(ByteOrder.LITTLE_ENDIAN);
                buffer.position(header.dataOffset + frameHeader.dataOffset);
                // frameHeader.vertexCount counts vertex pairs, hence the *2. A mismatch is only
                // logged, and vertexCount shorts are still read.
                if (frameHeader.vertexCount * 2 != vertexCount) {
                    Logger.error(TAG, "readFrameData(): ERROR: frameIndex=" + frameIndex
                            + ", verticesCount error: " + frameHeader.vertexCount * 2 + " != " + this.vertexCount);
                }
                for (int i = 0; i < vertexCount; i++) {
                    // Each short is hundredths of a unit, e.g. 250 adds 2.5 to the base
                    // coordinate.
                    valOut[i] = baseFrame[i] + buffer.getShort() / 100.0f;
                }
            } else if (frameHeader.type == 4) {
                //只对部分顶点相对首帧网格数据偏移
                System.arraycopy(baseFrame, 0, valOut, 0, vertexCount);
                ByteBuffer buffer = ByteBuffer.wrap(data);
                buffer.order(ByteOrder.LITTLE_ENDIAN);
                buffer.position(header.dataOffset + frameHeader.dataOffset);
                // Each record is 6 bytes: signed byte column, signed byte row, then x and y deltas
                // as shorts in hundredths; untouched vertices keep the base values copied above.
                for (int i = 0; i < frameHeader.vertexCount; i++) {
                    byte idxx = buffer.get();
                    byte idxy = buffer.get();
                    float offsetX = buffer.getShort() / 100.0f;
                    float offsetY = buffer.getShort() / 100.0f;
                    // Example with gridColumns=2: column 1, row 2 gives (1+2*3)*2=14, so x goes to
                    // 14 and y to 15.
                    int outIdx = (idxx + idxy * (header.gridColumns + 1)) * 2;
                    // Records that land outside the frame are logged and skipped, and the loop
                    // moves on to the next record; their delta bytes were already consumed.
                    if (outIdx < 0 || outIdx + 1 >= vertexCount) {
                        Logger.error(TAG, "readFrameData(): ERROR: frameIndex=" + frameIndex
                                + ", vertex index out of range: " + outIdx);
                        continue;
                    }
                    valOut[outIdx] = baseFrame[outIdx] + offsetX;
                    valOut[outIdx + 1] = baseFrame[outIdx + 1] + offsetY;
                }
            } else {
                ByteBuffer buffer = ByteBuffer.wrap(data);
                buffer.order(ByteOrder.LITTLE_ENDIAN);
                buffer.position(header.dataOffset + frameHeader.dataOffset);
                if (frameHeader.vertexCount * 2 != vertexCount) {
                    Logger.error(TAG, "readFrameData(): ERROR: index=" + frameIndex
                            + ", verticesCount error: " + frameHeader.vertexCount * 2 +  " != " + this.vertexCount);
                }
                for (int i = 0; i < vertexCount; i++) {
                    // Absolute coordinates; as in type 2, a count mismatch is only logged and
                    // vertexCount floats are read.
                    valOut[i] = buffer.getFloat();
                }
            }
        }
    }

    public static class FloatMeshFrames extends MeshFrameSource {
        // cached frame data for all frames
        public float[] floats; // mesh float buffer

        @Override
        public void fillFrame(float t, float[] outVal) {
            if (outVal != null && outVal.length >= vertexCount) {
                float pos;
                if (t >= 1.0f) {
                    pos = 1.0f;
                } else {
                    pos = t;
                    if (t <= 0.0f) {
                        pos = 0.0f;
                    }
                }

                // Same mapping as the cached source. Unlike its exact-frame branch, scale and
                // offset are applied here in every case.
                float val = (header.frameCount - 1) * pos;
                if (val > ((int) val)) {
                    float fracVal = val - ((int) val);
                    int frameIdx = (int) val;
                    int offsetA = getFrameOffset(frameIdx);
                    int offsetB = getFrameOffset(frameIdx + 1);

                    float w1 = 1.0f - fracVal;
                    float mw1 = w1 * scaleX;
                    float mw2 = fracVal * scaleX;
                    for (int i = 0; i < vertexCount; i += 2) {
                        outVal[i] = floats[offsetA + i] * mw1 + floats[offsetB + i] * mw2 + offsetX;
                    }
                    mw1 = w1 * scaleY;
                    mw2 = fracVal * scaleY;
                    for (int i = 1; i < vertexCount; i += 2) {
                        outVal[i] = floats[offsetA + i] * mw1 + floats[offsetB + i] * mw2 + offsetY;
                    }
                } else {
                    int offset = getFrameOffset((int) val);
                    for (int i = 0; i < vertexCount; i += 2) {
                        outVal[i] = floats[offset + i] * scaleX + offsetX;
                    }
                    for (int i = 1; i < vertexCount; i += 2) {
                        outVal[i] = floats[offset + i] * scaleY + offsetY;
                    }
                }
            }
        }

        @Override
        public void load(MeshWarpHeader h, byte[] d) {
            header = h;
            data = d;
            vertexCount = (h.gridColumns + 1) * (h.gridRows + 1) * 2;
            // Checks vertexCount*frameCount floats from dataOffset, widened to long so the product
            // cannot overflow before the check.
            checkRange(d, header.dataOffset, (long) vertexCount * header.frameCount, 4);
            // The third argument is a byte length (4 per float), which readFloats divides back
            // into a float count.
            floats = readFloats(d, header.dataOffset, vertexCount * header.frameCount * 4);
        }

        /**
         * Builds each float from four little-endian bytes, e.g. 00 00 80 3F gives bits 0x3F800000,
         * which is 1.0f.
         */
        public float[] readFloats(byte[] bytes, int offset, int length) {
            float[] ret = new float[length / 4];
            int int32Bits;
            for (int i = 0; i < ret.length; ++i) {
                int32Bits = bytes[offset++] & 0xFF
                        | (bytes[offset++] & 0xFF) << 8
                        | (bytes[offset++] & 0xFF) << 16
                        | (bytes[offset++] & 0xFF) << 24;
                ret[i] = Float.intBitsToFloat(int32Bits);
            }
            return ret;
        }
    }

    public static class ShortMeshFrames extends MeshFrameSource {
        /**
         * All frames back to back as shorts holding tenths of a unit, vertexCount per frame.
         */
        public short[] shorts;

        @Override
        public void fillFrame(float t, float[] outVal) {
            if (outVal != null && outVal.length >= vertexCount) {
                float pos;
                if (t >= 1.0f) {
                    pos = 1.0f;
                } else {
                    pos = t;
                    if (t <= 0.0f) {
                        pos = 0.0f;
                    }
                }

                float val = (header.frameCount - 1) * pos;
                if (val > ((int) val)) {
                    float fracVal = val - ((int) val);
                    int frameIdx = (int) val;
                    int offsetA = getFrameOffset(frameIdx);
                    int offsetB = getFrameOffset(frameIdx + 1);

                    // The division by 10 is folded into the weights, e.g. a short of 1234 with
                    // scale 1 and weight 1 yields 123.4.
                    float w1 = (1.0f - fracVal) / 10.0f;
                    float w2 = fracVal / 10.0f;
                    float mw1 = w1 * scaleX;
                    float mw2 = w2 * scaleX;
                    for (int i = 0; i < vertexCount; i += 2) {
                        outVal[i] = shorts[offsetA + i] * mw1 + shorts[offsetB + i] * mw2 + offsetX;
                    }
                    mw1 = w1 * scaleY;
                    mw2 = w2 * scaleY;
                    for (int i = 1; i < vertexCount; i += 2) {
                        outVal[i] = shorts[offsetA + i] * mw1 + shorts[offsetB + i] * mw2 + offsetY;
                    }
                } else {
                    int offset = getFrameOffset((int) val);
                    // The exact-frame path applies the same tenths scaling with a single
                    // multiplier per axis.
                    float m1 = scaleX * 0.1f;
                    for (int i = 0; i < vertexCount; i += 2) {
                        outVal[i] = shorts[offset + i] * m1 + offsetX;
                    }
                    m1 = scaleY * 0.1f;
                    for (int i = 1; i < vertexCount; i += 2) {
                        outVal[i] = shorts[offset + i] * m1 + offsetY;
                    }
                }
            }
        }

        @Override
        public void load(MeshWarpHeader h, byte[] d) {
            header = h;
            data = d;
            vertexCount = (h.gridColumns + 1) * (h.gridRows + 1) * 2;
            // Same bounds check as the float source but with 2-byte elements.
            checkRange(d, header.dataOffset, (long) vertexCount * header.frameCount, 2);
            shorts = readShorts(d, header.dataOffset, vertexCount * header.frameCount * 2);
        }

        /**
         * Joins two little-endian bytes; the short cast restores the sign, e.g. FF FF becomes -1.
         */
        public short[] readShorts(byte[] bytes, int offset, int length) {
            short[] ret = new short[length / 2];
            int shortBits;
            for (int i = 0; i < ret.length; ++i) {
                shortBits = bytes[offset++] & 0xFF
                        | (bytes[offset++] & 0xFF) << 8;
                ret[i] = (short) shortBits;
            }
            return ret;
        }
    }

    public MeshFrameSource frameSource;

    /**
     * Maps the header's frameType to a decoder: 0 float frames, 1 short frames, 2 frame-table
     * frames; any other value returns null.
     */
    public final MeshFrameSource createFrameSource(int frameType) {
        switch (frameType) {
            case 0:
                return new FloatMeshFrames();
            case 1:
                return new ShortMeshFrames();
            case 2:
                return new CachedMeshFrames();
        }
        return null;
    }

    /**
     * 解析网格文件数据，存储网格文件头
     * @param data 网格文件
     */
    public void init2(byte[] data){
        // Header fields must be filled before load runs, because every frame source reads its
        // counts and offsets from the header.
        Logger.debug(TAG, "init():BEGIN");
        rawData = data;

        ByteBuffer buffer = ByteBuffer.wrap(data);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        // Thirteen 4-byte little-endian ints, 52 bytes in all; a shorter array makes getInt throw
        // BufferUnderflowException.
        header.version = buffer.getInt();
        header.gridColumns = buffer.getInt();
        header.gridRows = buffer.getInt();
        header.width = buffer.getInt();
        header.height = buffer.getInt();
        header.originX = buffer.getInt();
        header.originY = buffer.getInt();
        header.frameCount = buffer.getInt();
        header.frameType = buffer.getInt();
        header.flags = buffer.getInt();
        header.dataOffset = buffer.getInt();
        header.dataLength = buffer.getInt();
        header.reserved = buffer.getInt();

        // The float count is computed in long so a grid whose (cols+1)*(rows+1)*2 exceeds int
        // range is rejected here, before any frame source multiplies it as an int.
        if (header.gridColumns < 0 || header.gridRows < 0 || header.frameCount < 0 || header.dataOffset < 0
                || (header.gridColumns + 1L) * (header.gridRows + 1L) * 2 > Integer.MAX_VALUE) {
            throw new IllegalArgumentException("invalid mesh header");
        }

        // Each call builds a fresh source, so scales set earlier reset to 1.
        frameSource = createFrameSource(header.frameType);
        frameSource.load(header, data);

        Logger.info(TAG, "init():END");
    }

    public void getFrameData2(float _val, float[] outVal2) {
        // _val is the progress in [0,1], clamped by the source; outVal2 receives x,y pairs and
        // must hold at least vertexCount floats.
        frameSource.fillFrame(_val, outVal2);
    }

    public void setScale(float scaleX, float scaleY) {
        // Applies to the current frameSource only; a later init2 replaces it.
        frameSource.setScale(scaleX, scaleY);
    }

    /**
     * Returns the live header object, which the frame source shares and a later init2 overwrites.
     */
    public MeshWarpHeader getHeader() {
        return header;
    }
}
