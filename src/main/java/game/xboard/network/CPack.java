/*
 * Little-endian packer and reader over one ByteBuffer. setPack overloads append primitives,
 * fixed-width strings and raw bytes at the current position. unPack overloads read the same
 * layouts back. A CPack is built empty with a size for packing, or around received bytes for
 * reading. No type or length markers are stored, so reads must follow the exact field order and
 * widths of the writes. Strings use CUtils.getEncoder unless an encoding is passed.
 */
package game.xboard.network;

import game.xboard.base.CUtils;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * 포맷에 따른 패킹을 진행하는 기능.
 */
public class CPack {
	ByteBuffer _b = null;
	
	public CPack(int size) {
        _b = ByteBuffer.allocate(size);
        // Little-endian order applies to every multi-byte put and get; e.g. setPack(int 1) writes
        // 01 00 00 00.
        _b.order(ByteOrder.LITTLE_ENDIAN);
	}
	
	public CPack(byte[] pk) {
        _b = ByteBuffer.wrap(pk);
        _b.order(ByteOrder.LITTLE_ENDIAN);
	}
	
	public CPack(byte[] pk, int size) {
        // Wrapping with offset 0 and length size sets the limit to size, so reads past size throw
        // BufferUnderflowException even though the array is the full pk.
        _b = ByteBuffer.wrap(pk, 0, size);
        _b.order(ByteOrder.LITTLE_ENDIAN);        
	}
	
	public void setPack(boolean in) {
		// A boolean takes one byte, 1 or 0; unPack(boolean) treats only 1 as true.
		int i = in ? 1 : 0;
		_b.put((byte)i);
	}
	
    public void setPack(byte in) {
    	_b.put(in);
    }

    public void setPack(short in) {
    	_b.putShort(in);
    }
    
    public void setPack(char in) {
    	// A char takes 2 bytes.
    	_b.putChar(in);
    }

    public void setPack(int in) {
    	_b.putInt(in);
    }
    
    public void setPack(long in) {
    	_b.putLong(in);
    }
    
    public void setPack(double in) {
    	_b.putDouble(in);
    }
    
    /**
     * Writes exactly nSize bytes: the encoded string first, then zero padding. The encoded length
     * must not exceed nSize or arraycopy throws; a null string writes nSize zero bytes.
     */
    public void setPack(String in, int nSize) {
    	byte[] buff = new byte[nSize];
    	
    	if(in != null){
    		try {
    			String e = CUtils.getEncoder();
    			System.arraycopy(in.getBytes(e), 
    				0, buff, 0, in.getBytes(e).length);	
    			
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}    		
    	}
    	
    	_b.put(buff);
    }
    
    /**
     * 넘겨준 데이터를 buff에 복사한다.
     */
    public void setPack(byte[] in, int nSize) {
    	_b.put(in, 0, nSize);
    }
	
    /**
     * 패킹되는 완료된 데이터의 배렬을 돌려준다.
     */
    public byte[] getPack() {
    	// flip sets the limit to the written length, but array returns the whole backing array, so
    	// its length is the constructor size, unwritten zero bytes included.
    	_b.flip();
    	return _b.array();
    }
    
    public int getPktSize() {

    	return 0;
    }
    
    /**
     * In each unPack overload the parameter only selects the type to read; its value is ignored.
     */
    public boolean unPack(boolean out) {
    	return (_b.get() == 1);
    }

    public byte unPack(byte out) {
    	return _b.get();
    }
    
    public char unPack(char out) {
    	return _b.getChar();
    }

    public short unPack(short out) {
    	return _b.getShort();
    }
    
    public int unPack(int out) {
    	return _b.getInt();
    }

    public long unPack(long out) {
    	return _b.getLong();
    }

    public double unPack(double out) {
    	return _b.getDouble();
    }

    /**
     * Reads nSize bytes and trims them, which strips the zero padding written by setPack(String,
     * int). If decoding fails, the out passed in is returned.
     */
    public String unPack(String out, int nSize) {
    	byte[] buff = new byte[nSize];
    	_b.get(buff, 0, nSize);
    	
    	try {
    		String e = CUtils.getEncoder();
    		out =  new String(buff, e).trim();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
    	return out;
    }
    
    public byte[] unPackByte(int nSize) {
    	byte[] buff = new byte[nSize];
    	_b.get(buff, 0, nSize);
    	
    	return buff;
    }
    
    public String unPack(String out, int nSize, String encoder) {
    	byte[] buff = new byte[nSize];
    	_b.get(buff, 0, nSize);
    	
    	try {
    		out =  new String(buff, encoder).trim();
		} catch (Exception e) {
			e.printStackTrace();
		}
    	
    	return out;
    }
       
    public String unPack(char[] c, int nSize, String encoder) {
    	byte[] buff = new byte[nSize];
    	_b.get(buff, 0, nSize);
    	
    	// Each byte is widened without sign extension, so c must be at least nSize long and its
    	// length sets the string length.
    	for(int i = 0; i < nSize; i++)
    		c[i] = (char)(buff[i] & 0xFF);
        
    	String tmp = String.valueOf(c);   	
    	
    	String out = null;
    	try {
    		// ISO-8859-1 maps each char back to its original byte before decoding with encoder.
    		out =  new String(tmp.getBytes("ISO-8859-1"), encoder).trim();
		} catch (Exception e) {
			e.printStackTrace();
		}

    	return out;
    }
    
    public void unPack(byte[] out) {
    	_b.get(out, 0, out.length);
    }
    
    /**
     * 데이터를 지정갯수만큼 읽는다.
     * @param out : 데이터가 복사되여 돌아올 출력인수
     * @param nSize : 읽을 데이터크기
     */
    public void unPack(byte[] out, int nSize) {
    	// out must have room for at least nSize bytes.
    	_b.get(out, 0, nSize);
    }
    
    /**
     * With Trim false, the decoded text goes through convSpStr instead of trim, so trailing
     * padding is not stripped.
     */
    public String unPack_setTrim(String out, int nSize, boolean Trim) {
    	byte[] buff = new byte[nSize];
    	_b.get(buff, 0, nSize);
    	
    	try {
    		String e = CUtils.getEncoder();
    		if(Trim)
    		{
    			out = new String(buff, e).trim();
    		}
    		else{
    			out = new String(buff, e);
    			out = convSpStr(out);
    		}
		} catch (Exception e) {
			e.printStackTrace();
		}

    	return out;
    }
    
    public String convSpStr(String str){
    	String sum = "";
    	int len = str.length();
    	
    	
    	for(int i = 0;i<len;i++){
    		String tmp = str.substring(i, i+1);
    		if(tmp.trim().length() > 0)tmp = tmp.trim();
    		
    		sum += tmp;
    	}
    	
    	return sum;
    }

}
