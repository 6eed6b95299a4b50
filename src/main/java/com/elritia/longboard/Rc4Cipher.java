/*
 * Offers two string helpers. hexToString turns each pair of hex digits into one char. rc4Process
 * XORs a StringBuffer in place with an RC4 keystream built from rc4Key, then rewrites it as two
 * hexChars characters per char, which doubles its length.
 */
package com.elritia.longboard;

public final class Rc4Cipher {
    private static final byte[] rc4Key = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    private static final byte[] hexChars = {48, 49, 50, 51, 52, 53, 54, 55, 56, 57, 65, 66, 67, 68, 69, 70 };
    private byte[] state;
    
    protected static Rc4Cipher create () {
    	return new Rc4Cipher ();
    }
    
    /**
     * Expects an even length, since an odd one throws at charAt(i+1). Example: "1f" is uppercased
     * to "1F" and gives (1<<4)|15 = 31.
     */
    public static String hexToString (String hex) {
	 	String upper = hex.toUpperCase();
	   	StringBuffer sb = new StringBuffer();
	  
	   	for (int i = 0; i < upper.length(); i+=2) {
	   		char c1 = upper.charAt(i);
	     	char c2 = upper.charAt(i+1);
	     
	     	int s1 = 0;
	     	int s2 = 0;
	     
	     	if ((c1&0x00FF) >= 'A') {
	       		s1 = ((c1&0x00FF) - 'A')+ 10;
	     
	     	} else {
	       		s1 = ((c1&0x00FF) - '0');
	     	}
	     
	     	s1 = (s1 << 4);
	 
	     	if ((c2&0x00FF) >= 'A') {
	      		s2 = ((c2&0x00FF)-'A')+ 10;
	    	} else {
	      		s2 = ((c2&0x00FF)-'0');
	     	}
	     
	     	sb.append((char)(s1 | s2));
	   	}
	 	
     	return sb.toString ();
   	}
    
   	// Changes string in place
	public final void rc4Process (StringBuffer buf) {
		int j = 0;
		int i = 0;
		int n = 0;
		int t = 0;
		int k = 0;
		int count = buf.length();
		
		// The state is rebuilt on every call, so each call starts the keystream afresh.
		this.state = new byte[256];
		
		while (j < 256) {
			this.state[j] = (byte) j;
			j++;
		}
		
		j = 0;
		while (i < 256) {
			n = j + (this.state[i] & 255) + rc4Key[i % 32];
			j = n & 255;
			byte b = this.state[j];
			this.state[j] = this.state[i];
			this.state[i] = b;
			i++;
		}
		
		i = 0;
		n = 0;
		j = 0;
		while (n < count) {
			i = (i + 1) & 0xFF;
			// Masking with 0xFF turns the sums of signed bytes into indexes from 0 to 255.
			j = (this.state[i] + j) & 0xFF;
			byte b2 = this.state[j];
			this.state[j] = this.state[i];
			this.state[i] = b2;
			t = (this.state[i] + this.state[j]) & 0xFF;
			
			buf.setCharAt(n, (char) (this.state[t] ^ buf.charAt(n)));
			n++;
		}
		
		buf.setLength(count << 1);
		
		// Write them backwards
		for (k = count - 1; k >= 0; k--) {		
			char b = buf.charAt (k);
			
			buf.setCharAt((k<<1), (char)hexChars[(b & 0xF0) >> 4]);
			buf.setCharAt((k<<1) + 1, (char)hexChars[(b & 0xF)]);
		}
   }

}
