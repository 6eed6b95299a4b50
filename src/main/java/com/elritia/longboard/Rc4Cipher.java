package com.elritia.longboard;

public final class Rc4Cipher {
    private static final byte[] keyBytes;
    private static final byte[] hexAlphabet;
    private static final byte[] rc4Key = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    private static final byte[] hexChars = {48, 49, 50, 51, 52, 53, 54, 55, 56, 57, 65, 66, 67, 68, 69, 70 };
    private byte[] state;
    
    protected static Rc4Cipher create () {
    	return new Rc4Cipher ();
    }
    
    public static String hexToString (String hex) {
	 	String hexx = hex.toUpperCase();
	   	StringBuffer sb = new StringBuffer();
	  
	   	for (int i = 0; i < hexx.length(); i+=2) {
	   		char i1 = hexx.charAt(i);
	     	char i2 = hexx.charAt(i+1);
	     
	     	int s1 = 0;
	     	int s2 = 0;
	     
	     	if ((i1&0x00FF) >= 'A') {
	       		s1 = ((i1&0x00FF) - (int)'A')+ 10;
	     
	     	} else {
	       		s1 = ((i1&0x00FF) - (int)'0');
	     	}
	     
	     	s1 = (s1 << 4);
	 
	     	if ((i2&0x00FF) >= 'A') {
	      		s2 = ((i2&0x00FF)-(int)'A')+ 10;
	    	} else {
	      		s2 = ((i2&0x00FF)-(int)'0');
	     	}
	     
	     	sb.append((char)(s1 | s2));
	   	}
	 	
     	return sb.toString ();
   	}
    
   	static {
    	keyBytes = rc4Key;
		hexAlphabet = hexChars;
	}
   
   	// Changes string in place
	public final void rc4Process (StringBuffer buf) {
		int i = 0;
		int i2 = 0;
		int i3 = 0;
		int i4 = 0;
		int i5 = 0;
		int k = 0;
		int count = buf.length();
		int begin = 0;
		byte[] bArr = keyBytes;
		
		this.state = new byte[256];
		
		while (i < 256) {
			this.state[i] = (byte) i;
			i++;
		}
		
		i = 0;
		while (i2 < 256) {
			i3 = i + (this.state[i2] & 255) + bArr[i2 % 32];
			i = i3 & 255;
			byte b = this.state[i];
			this.state[i] = this.state[i2];
			this.state[i2] = b;
			i2++;
		}
		
		i2 = 0;
		i3 = 0;
		i4 = 0;
		while (i3 < count) {
			i2 = (i2 + 1) & 0xFF;
			i4 = (this.state[i2] + i4) & 0xFF;
			byte b2 = this.state[i4];
			this.state[i4] = this.state[i2];
			this.state[i2] = b2;
			i5 = (this.state[i2] + this.state[i4]) & 0xFF;
			
			buf.setCharAt(i3, (char) (this.state[i5] ^ buf.charAt(i3)));
			i3++;
		}
		
		buf.setLength((count + 0) << 1);
		int i6 = 0 << 1;
		
		// Write them backwards
		for (k = count - 1; k >= 0; k--) {		
			char b = buf.charAt (begin+k);
			
			buf.setCharAt(i6 + (k<<1), (char)hexAlphabet[(b & 0xF0) >> 4]);
			buf.setCharAt(i6 + (k<<1) + 1, (char)hexAlphabet[(b & 0xF)]);
		}
   }

}
