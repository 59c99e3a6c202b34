/*
 * Finds a ZIP file's end record, optional Zip64 head and APK signing block, then describes through
 * inherited addRange calls how the file would look with one ID node removed from that block,
 * without writing to the file. virtual sets up the shared fields and buffer; _openZip locates the
 * records in a fixed order; virtualForSignV2 emits the edits. With a V3 node present, the shrunken
 * block is kept a multiple of 4096 bytes by replacing the padding node. Files lacking a signing
 * block end in an ApkIOException.
 */
package com.github.zenrono;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public class ApkVirtualRanges extends sfpatcher.TOldVirtualRanges{
    protected RandomAccessFile    _apkFile;
    protected byte[]              _buf;
    protected long                _curFilePos;
    protected boolean             _isSignV2;
    protected boolean             _isZip64;
    protected long                _fileLength;
    protected long                _EOCD_offset;
    protected int                 _EOCD_commentLength;
    protected long                _centralDir_offsetOffset; //pos in file _apkFile
    protected long                _centralDir_offset;
    protected long                _centralDirZip64Head_offset; //pos in file _apkFile
    protected long                _centralDirZip64_offsetOffset; //pos in file _apkFile
    protected long                _centralDirZip64_offset;
    protected long                _signV2_blockOffset;
    protected long                _signV2_blockSize;
    protected boolean             _isHaveSignV3;
    /**
     * _curSearchID_nodeOffset and _curSearchID_nodeSize hold the last node found by
     * _searchIDNodeInSignV2Block; each successful search overwrites them.
     */
    protected long                _curSearchID_nodeOffset;
    protected long                _curSearchID_nodeSize;
    protected static final int    kBufSize=8192;
    protected static final byte[] APKSigningTag={'A','P','K',' ','S','i','g',' ','B','l','o','c','k',' ','4','2'};
    protected static final int    _kV3AlignValue=4096;

    /**
     * Little-endian: buf[offset] is the low byte, so bytes 01 02 00 00 give 0x0201 = 513.
     */
    public static int _readInt32(final byte[] buf,int offset){
        return  (((int)buf[offset+0] & 0xff)<<( 0))
                |(((int)buf[offset+1] & 0xff)<<( 8))
                |(((int)buf[offset+2] & 0xff)<<(16))
                |(((int)buf[offset+3] & 0xff)<<(24));
    }
    public static long _readUInt32(final byte[] buf,int offset){
        int v=_readInt32(buf,offset);//byte no-signed
        return ((long)v)&0xFFFFFFFFL;
    }
    /**
     * The low word is taken unsigned so its top bit cannot sign-extend into the high word.
     */
    public static long _readLong(final byte[] buf,int offset){
        long l32=_readUInt32(buf,offset);
        long h32=_readInt32(buf,offset+4);//byte no-signed
        return l32|(h32<<32);
    }
    public static int _readUInt16(final byte[] buf,int offset){
        return  (((int)buf[offset+0] & 0xff)<<( 0))
                |(((int)buf[offset+1] & 0xff)<<( 8));
    }
    /**
     * Only the low 32 bits of v are stored, least significant byte first.
     */
    public static void _writeUInt32(final byte[] buf,int offset,long v){
        buf[offset+0]=(byte)(v>>( 0));
        buf[offset+1]=(byte)(v>>( 8));
        buf[offset+2]=(byte)(v>>(16));
        buf[offset+3]=(byte)(v>>(24));
    }
    public static void _writeLong(final byte[] buf,int offset,long v){
        _writeUInt32(buf,offset+0,v>>( 0));
        _writeUInt32(buf,offset+4,v>>(32));
    }
    public final void _check(boolean isBeOK,String errorTips) throws IOException {
        if (!isBeOK)
            throw new ApkIOException(errorTips);
    }
    public static class ApkIOException extends IOException{
        public ApkIOException(String str){
            super(str);
        }
    }
    /**
     * The comment length is the 2-byte field at offset 20 of the 22-byte end record; it is copied
     * from the chunk just read when both bytes lie inside it, else read from the file. _buf[0] and
     * _buf[1] are restored because the caller is still scanning that chunk. True only if end
     * record plus comment ends exactly at file end, which rejects signature bytes found inside a
     * comment.
     */
    public boolean _getNowCommentLength(long buf_offset,int buf_len) throws IOException {
        final long comment_end_offset=_EOCD_offset+20;
        final byte c0 =_buf[0];
        final byte c1 =_buf[1];
        if ((buf_offset<=comment_end_offset)&&((_EOCD_offset+22)<=(buf_offset+buf_len))){
            int i=(int)(comment_end_offset-buf_offset);
            _buf[0]=_buf[i+0];
            _buf[1]=_buf[i+1];
        }else{
            _readTo(comment_end_offset,_buf,0,2);
        }
        _EOCD_commentLength=_readUInt16(_buf,0);
        _buf[0]=c0;
        _buf[1]=c1;
        return ((_EOCD_offset+22+_EOCD_commentLength)==_fileLength);
    }
    /**
     * Scans backward over at most the last 22+65536 bytes in kBufSize chunks. code keeps the last
     * four bytes seen with the lowest-offset one lowest, so it equals the little-endian int
     * starting at i and still matches across chunk boundaries. For a 100000-byte file the first
     * chunk read starts at 91808.
     */
    public void _searchEndCentralDirectory() throws IOException {
        _check(_fileLength>=22,"input file too small for ZIP End of Central Directory");
        final long kMaxSearchLen=22+0xFFFF+1;//MAX_COMMENT_SIZE=0xffff
        long searchLen=(_fileLength<=kMaxSearchLen)?_fileLength:kMaxSearchLen;
        long readPos=0;
        int code=0;
        while (readPos<searchLen){
            int readLen =(searchLen-readPos>kBufSize)?kBufSize:(int)(searchLen-readPos);
            readPos+=readLen;
            _readTo(_fileLength-readPos,_buf,0,readLen);
            for (int i = readLen - 1; i >= 0; --i){
                code=(code<<8)|((int)_buf[i] & 0xff);
                if (code==0x06054b50){
                    _EOCD_offset=_fileLength-readPos+i;
                    if(_getNowCommentLength(_fileLength-readPos,readLen))
                        return;
                }
            }
        }
        _check(false,"input file not zip");
    }
    
    public void _searchCentralDir() throws IOException {
        // Bytes 8 to 19 of the end record are read; the last four, at EOCD+16, hold the central
        // directory's start offset.
        _readTo(_EOCD_offset+8,_buf,0,12);
        _centralDir_offsetOffset=_EOCD_offset+16;
        _centralDir_offset=_readUInt32(_buf,8);
    }
    public void _searchCentralDirHead64() throws IOException {
        _isZip64=false;
        // The 20-byte locator before the end record points to a 56-byte Zip64 head, so an end
        // record below offset 76 leaves no room for both.
        if (_EOCD_offset<76) return;//76:       16 + 48 +CentralDir(12)
        _readTo(_EOCD_offset-20,_buf,0,20);
        // Any mismatch leaves _isZip64 false rather than failing, so the 32-bit offset from
        // _searchCentralDir is used.
        if (_readInt32(_buf,0)!=0x07064b50) return;
        long headOffset=_readLong(_buf,8);
        if (headOffset>(_fileLength-56)) return;//=56:Zip64CentralDirHead(56)
        _readTo(headOffset,_buf,0,56);
        if (_readInt32(_buf,0)!=0x06064b50) return;
        _isZip64=true;
        _centralDirZip64Head_offset=headOffset;
        _centralDirZip64_offsetOffset=headOffset+48;
        _centralDirZip64_offset=_readLong(_buf,48);
    }
    public void _openZip() throws IOException {
        _searchEndCentralDirectory();
        _searchCentralDir();
        _searchCentralDirHead64();
        // The offset actually used must lie inside the file, because the signing block is searched
        // for just before it.
        if (_isZip64)
            _check((0<=_centralDirZip64_offset)&&(_centralDirZip64_offset<_fileLength),"Zip64 Central Directory offset error");
        else
            _check((0<=_centralDir_offset)&&(_centralDir_offset<_fileLength),"Zip Central Directory offset error");
        _searchApkSignV2();
    }
    public void _readTo(long offset,byte[] buf,int bufOffset,int dataLen) throws IOException {
        // _curFilePos mirrors the file pointer so sequential reads skip the seek; it stays correct
        // only while nothing else moves _apkFile's pointer.
        if (_curFilePos!=offset)
            _apkFile.seek(offset);
        // readFully throws EOFException instead of returning a short read.
        _apkFile.readFully(buf,bufOffset,dataLen);
        _curFilePos=offset+dataLen;
    }
    public void _searchApkSignV2() throws IOException {
        _isSignV2=false;
        // The signing block ends where the central directory starts: an 8-byte size, the ID nodes,
        // the same size again and the 16-byte tag, with the size counting everything after the
        // first size field. Directory at 10000 and size 4088 put the block start at
        // 10000-4088-8=5904.
        final long signBlockLastPos=_isZip64? _centralDirZip64_offset:_centralDir_offset;
        // A missing tag, or a file too short for one, just leaves _isSignV2 false; only a tag with
        // inconsistent sizes raises an error.
        if (APKSigningTag.length>signBlockLastPos) return;
        long signTagOffset=signBlockLastPos-APKSigningTag.length;
        _readTo(signTagOffset,_buf,0,APKSigningTag.length);
        for (int i=0;i<APKSigningTag.length;++i)
            if (_buf[i]!=APKSigningTag[i]) return;
        _check(8<=signTagOffset,"APK Sig Block data error");
        _readTo(signTagOffset-8,_buf,0,8);
        long signBlockSize=_readLong(_buf,0);
        _check(signBlockSize+8<=signBlockLastPos,"APK Sig Block size error");
        long signBlockOffset=signBlockLastPos-signBlockSize-8;
        _readTo(signBlockOffset,_buf,0,8);
        _check(signBlockSize== _readLong(_buf,0),"APK Sig Block size error");
        _signV2_blockOffset=signBlockOffset;
        _signV2_blockSize=signBlockSize;
        _isSignV2=true;

        // With a V3 node present the whole block, size+8, must already be a multiple of 4096; size
        // 4088 passes, 4090 fails.
        _isHaveSignV3 = _searchIDNodeInSignV2Block(0xf05368c0);
        if (_isHaveSignV3)
            _check(_is4kAlign(_signV2_blockSize+8),"APK Sig V3 Block size + 8 must Align to "+_kV3AlignValue);
    }
    public boolean _searchIDNodeInSignV2Block(int nodeSearchID) throws IOException {
        // Each node is an 8-byte length, a 4-byte ID and a payload, the length counting ID and
        // payload, so it must be at least 4 and fit before lastPos; the next node starts 8+length
        // later.
        long curPos=_signV2_blockOffset+8;
        long lastPos= nodePosEnd();
        while (curPos<lastPos){
            _check(12<=(lastPos-curPos),"APK Sig Block block data error");
            _readTo(curPos,_buf,0,12);
            long nodeSize=_readLong(_buf,0);
            _check((4<=nodeSize)&&(8+nodeSize<=(lastPos-curPos)),"APK Sig Block block data error");
            int curID=_readInt32(_buf,8);
            if (curID==nodeSearchID){
                _curSearchID_nodeOffset=curPos;
                _curSearchID_nodeSize=nodeSize;
                return true;
            }
            curPos+=8+nodeSize;
        }
        return false;
    }
    /**
     * A zero shift adds no range; the 32-bit end-record offset must stay below 2^32, while the
     * Zip64 offset is rewritten as 8 bytes.
     */
    public void _virtual_centralDir_offsetOffset(long offsetAdd) throws IOException {
        if (offsetAdd==0) return;
        if (_isZip64){
            long newV=_centralDirZip64_offset+offsetAdd;
            _writeLong(_buf,0,newV);
            addRange(_centralDirZip64_offsetOffset,8,8,_buf,0);
        }else{
            long newV=_centralDir_offset+offsetAdd;
            _check((newV>>32)==0,"reset _centralDir_offset value error");
            _writeUInt32(_buf,0,newV);
            addRange(_centralDir_offsetOffset,4,4,_buf,0);
        }
    }
    /**
     * Block start + 8 + size, minus the trailing 8-byte size and 16-byte tag: the trailing size
     * field's position, where the nodes end.
     */
    public final long nodePosEnd(){ return _signV2_blockOffset+_signV2_blockSize-APKSigningTag.length; }
    public final void virtual(String apkFilePath,int nodeSearchID) throws IOException {
        virtual(new File(apkFilePath),nodeSearchID);
    }
    /**
     * Reached for every file without a signing block, so such files always fail.
     */
    public void virtualForSignV1() throws IOException {
        _check(false,"ApkVirtualRanges not support APK sign v1");
    }
    public void virtualForSignV2(int nodeSearchID) throws IOException {
        if (!_isSignV2) return;
        if (!_searchIDNodeInSignV2Block(nodeSearchID)) return;
        long nodeOffset=_curSearchID_nodeOffset;
        // lastPos is the total block length including the leading size field; newUseSize is that
        // total after dropping the node.
        long lastPos=_signV2_blockSize+8;
        long useSize=_curSearchID_nodeSize+8;
        long newUseSize=lastPos-useSize;
        long oldV3NodeOffset=0;
        long oldV3NodeSize=-8;
        long newPadding4kPos=0;
        long newPadding4kSize=-8;
        // Alignment is restored only when a V3 node exists: an old padding node, required to be
        // last, is dropped, and if still unaligned a new padding node is placed at the end of the
        // nodes.
        if (_isHaveSignV3 && (!_is4kAlign(newUseSize))){
            //drop old padding node
            if (_searchIDNodeInSignV2Block(0x42726577)){
                oldV3NodeSize=_curSearchID_nodeSize;
                oldV3NodeOffset=_curSearchID_nodeOffset;
                _check(oldV3NodeOffset+oldV3NodeSize+8==nodePosEnd(),
                        "padding must last node");
                newUseSize=newUseSize-(oldV3NodeSize+8);
            }
            if (!_is4kAlign(newUseSize)){
                //fix new padding 4k node
                newPadding4kPos=nodePosEnd();
                // A block of size 8184 (total 8192) losing a 100-byte node leaves 8092; padding 92
                // plus its 8-byte length restores 8192, so blockSize_AddOffset is 0 and no size or
                // offset changes.
                newPadding4kSize=_paddingTo4KAlign(newUseSize);
                newUseSize=newUseSize+(newPadding4kSize+8);
            }
        }
        long newBlockSize=newUseSize-8;
        long blockSize_AddOffset=newBlockSize-_signV2_blockSize;
        if (blockSize_AddOffset!=0){
            _writeLong(_buf,0,newBlockSize);
            addRange(_signV2_blockOffset, 8, 8, _buf, 0);
        }

        // Range widths are ints, so node lengths outside int range are rejected instead of
        // truncated.
        _check(useSize==(int)useSize,"signV2 node size error");
        // Ranges are added in ascending file order: leading size, removed node, old padding, new
        // padding and trailing size at nodePosEnd, then the directory offset after the block.
        addRange(nodeOffset,(int)useSize,0,null,0);
        if (oldV3NodeSize>0){
            long v3UseSize=oldV3NodeSize+8;
            _check(v3UseSize==(int)v3UseSize,"signV2 node size error");
            addRange(oldV3NodeOffset,(int)v3UseSize,0,null,0);
        }
        if (newPadding4kSize>0){
            long paddingUseSize=newPadding4kSize+8;
            _writeLong(_buf,0,newPadding4kSize);
            _writeUInt32(_buf,8,0x42726577);//id
            // The payload follows the 12-byte length and ID; padding sizes reach at most 4099,
            // well within the 8192-byte buffer.
            for (int i=0;i<(newPadding4kSize-4);i++) //payload set 0
                _buf[12+i]=0;
            addRange(newPadding4kPos,0,(int)paddingUseSize,_buf,0);
        }

        if (blockSize_AddOffset!=0){
            _writeLong(_buf,0,newBlockSize);
            addRange(_signV2_blockOffset+_signV2_blockSize-APKSigningTag.length, 8, 8, _buf, 0);
        }

        _virtual_centralDir_offsetOffset(blockSize_AddOffset);
    }
    public final void virtual(File apkFile,int nodeSearchID) throws IOException {
        // This overload opens and always closes the file; the RandomAccessFile overload leaves
        // closing to its caller.
        RandomAccessFile apkFileStream=new RandomAccessFile(apkFile,"r");
        try {
            virtual(apkFileStream,nodeSearchID);
        }finally {
            apkFileStream.close();
        }
    }
    public final void virtual(RandomAccessFile apkFileStream,int nodeSearchID) throws IOException {
        // _buf and _apkFile are cleared in finally so no stream reference outlives the call; the
        // parsed offsets remain in the fields.
        _apkFile=apkFileStream;
        try{
            _fileLength=_apkFile.length();
            // Starting from the stream's current pointer keeps the seek cache in _readTo in step.
            _curFilePos=_apkFile.getFilePointer();
            if (_buf==null) _buf=new byte[kBufSize];
            _openZip();
            if (_isSignV2)
                virtualForSignV2(nodeSearchID);
            else
                virtualForSignV1();
        }finally {
            _buf=null;
            _apkFile=null;
        }
    }

    /**
     * True when the low 12 bits are zero, that is, value is a multiple of 4096.
     */
    public static final boolean _is4kAlign(long value){ return (0x0L==(value&0xFFFL));}
    /**
     * Returns the padding node's length field, chosen so value+result+8 is a multiple of 4096;
     * results below 4 gain 4096 so the node can hold its ID. Value 4000 gives 4088-4000=88; value
     * 4090 gives -2, raised to 4094, and 4090+4094+8=8192.
     */
    public static final long _paddingTo4KAlign(long value){
        final long kMask=0xFFFL;
        long v2=value&kMask;
        v2=(kMask-7-v2);
        if (v2<4) //+8 for _payload4kAlign
            v2+=kMask+1;
        return v2;
    }
}
