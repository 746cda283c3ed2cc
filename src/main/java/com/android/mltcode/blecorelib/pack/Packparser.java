/*
 * Moves one cursor over a caller-supplied byte array for writing and reading little-endian fields.
 * Reads and writes share the same position, so calls must follow the packet layout in order. Reads
 * past the end return 0 and writes past the end return false instead of throwing.
 */
package com.android.mltcode.blecorelib.pack;

public class Packparser {
    private byte[] buffer ;
    private int position ;
    
    public Packparser(byte[] data){
        this.buffer = data ;
    }    
    
    /**
     * ORs the bits into the current byte without clearing it, so the buffer must start zeroed. For
     * example, writeBit(1,3,false) then writeBit(1,0,true) leaves 0x09 and moves on one byte.
     */
    public boolean writeBit(byte b ,int offset,boolean isSkip){  
        if(position >= buffer.length){
            return false ;
        }
        buffer[position] |= (b << offset);        
        if(isSkip){            
            skip(1);
        }
        return true ;
    }
    
    public boolean writeByte(byte b){     
        if(position >= buffer.length){
            return false ;
        }
        buffer[position]=b ;
        skip(1);
        return true ;
    }
    
    /**
     * Writes the low byte first, so 0x1234 becomes 0x34 then 0x12. It fails without writing when
     * fewer than two bytes remain.
     */
    public boolean writeShort(short s){     
		if (position + 1 >= buffer.length) {
			return false;
		}
		byte low = (byte) ((s) & 0xff);
		byte height = (byte) ((s >> 8) & 0xff);
		buffer[position++] = low;
		buffer[position++] = height;
		return true;
	}
    
    /**
     * Treats two bytes as one 16-bit field: offsets 0-7 go into the first byte and 8-15 into the
     * second, so offset 10 sets bit 2 of the second byte.
     */
    public boolean writeBitsWide(byte b ,int offset,boolean isSkip){  
        if(position+1 >= buffer.length){
            return false ;
        } 
        if(offset  >7 ){
            buffer[position+1] |= (b << (offset-8));
        }else{
            buffer[position] |= (b << offset); 
        }    
        if(isSkip){
            skip(2);
        }
        return true ;
    }
    
    
    public boolean hasRemaining(){
        return position < buffer.length ;
    }
    
    /**
     * True when at least length more bytes remain from the current position.
     */
    public boolean canRead(int length){
        return position+length-1 < buffer.length ;
    }
    
    /**
     * Past the end it returns 0 without moving the position.
     */
    public byte readByte(){
        if(hasRemaining()){
            return buffer[position++];
        }
        return 0 ;
    }
    
    public int readUnsignedByte(){
        if(hasRemaining()){
            return 255&buffer[position++];
        }
        return 0 ;
    }
    
    /**
     * When fewer than two bytes remain it jumps to the end, so every later read also returns 0.
     */
    public short readShort(){
        if (position + 1 >= buffer.length) {
            position = buffer.length ;
            return 0;
        }
		short result = (short) ((255 & buffer[position + 0]) | ((255 & buffer[position + 1]) << 8));
		skip(2);
		return result;
	}
    
    /**
     * Little-endian: the bytes 01 00 00 00 read as 1.
     */
    public int readInt(){    	
		if (position + 3 >= buffer.length) {
			position = buffer.length;
			return 0;
		}
		int result = (255 & buffer[position + 3]) << 24 | (255 & buffer[position + 2]) << 16 | (255 & buffer[position + 1]) << 8
				| (255 & buffer[position]);
		skip(4);
		return result;
	}
    
    /**
     * Not bounds-checked; the position may pass the end, after which reads return 0 and writes
     * return false.
     */
    public void skip(int len){
        position+=len ;
    }

}
