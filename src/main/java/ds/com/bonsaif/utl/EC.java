/*
 * Turns text into a short reversible code using a key, and back again. StringToHexKP combines each
 * character with a key character, cycling through the key, and writes half the sum as two hex
 * digits, prefixed with "ff" when the sum was odd. compress then swaps fixed substrings for single
 * letters. fromHexStringKP runs uncompress and reverses the arithmetic, so both sides must use the
 * same key and the same WH and WC tables.
 */
package ds.com.bonsaif.utl;

public class EC {
	/**
	 * When compressing, WH[i] is replaced by WC[i], so the two arrays must stay the same length
	 * and aligned by index.
	 */
	public String WH[] = {"ff1", "ff2", "ff3", "ff4", "ff5", "ff6", "ff7",
			"ff8", "ff9", "ff","c1", "c2", "c3", "c4", "c5", "c6", "c7", "c8", "c9", "c0","111", "222", "333", "444", "555", "666", "777", "888", "999", "000","1x", "2x", "3x", "4x", "5x", "6x", "7x", "8x", "9x", "0x"};

	public  String WC[] = {"z", "y", "x", "w", "v", "u", "t", "s", "r", "q","p", "o", "n", "m", "l", "k", "j", "i", "h", "g","Z", "Y", "X", "W", "V", "U", "T", "S", "R", "Q","P", "O", "N", "M", "L", "K", "J", "I", "H", "G"};

	public String StringToHexKP(String k, String txt) {
		char cxt[] = txt.trim().toCharArray();
		char ck[] = k.toCharArray();
		int lk = k.length();
		int pk = 0;
		StringBuffer output = new StringBuffer();
		for (int i = 0; i < cxt.length; i++) {
			// Worked example: 'a' (97) plus key char 'b' (98) gives 195, so t = 97, written as hex
			// "61". Because 195 is odd, the pair is written as "ff61".
			int j = ((int)cxt[i]) + ((int)ck[pk]);

			double q = j / (double)2;
			q = Math.floor(q);

			double r = j % 2;
			int t = (int)q;

			// The key position wraps to 0 after the key's last character, so a key shorter than
			// the text is reused from its start.
			if (pk >= lk - 1) {
				pk = 0;
			} else {
				pk++;
			}
			String iHxCd = Integer.toHexString(t);
			if (iHxCd.length() == 1) {
				iHxCd = "0" + iHxCd;
			}
			// Un "ff" delante marca que la suma era impar
			if (r > 0) {
				output.append("ff");
			}
			output.append(iHxCd);

		}
		return compress(output.toString());
	}


	/**
	 * Reading "ff61" with key char 'b': "ff" sets incPlus = 1, then 0x61 = 97 gives 97 * 2 - 98 +
	 * 1 = 97, which is 'a'. incPlus resets after each character, and the key index advances only
	 * on data pairs, matching the encoder.
	 */
	public String fromHexStringKP(String k, String hexEncodedString) {
		hexEncodedString = uncompress(hexEncodedString);
		StringBuilder output = new StringBuilder();
		char ck[] = k.toCharArray();
		int lk = k.length();
		int pk = 0;
		int incPlus = 0;
		int i = 0;

		while (i < hexEncodedString.length()) {
			if (hexEncodedString.substring(i, i + 2).equalsIgnoreCase("ff")) {
				incPlus = 1;
				i = i + 2;
			} else {

				String str = hexEncodedString.substring(i, i + 2);
				int j = (Integer.parseInt(str, 16) * 2) - ck[pk] + incPlus;
				output.append((char) j);
				if (pk >= lk - 1) {
					pk = 0;
				} else {
					pk++;
				}
				i = i + 2;
				incPlus = 0;
			}
		}
		return output.toString().trim();
	}

	public String compress(String txt) {

		// Replacements run in array order, so "ff1" to "ff9" are applied before the plain "ff".
		for (int i = 0; i < WH.length; i++) {
			txt = txt.replace(WH[i], WC[i]);
		}
		return txt.trim();
	}

	public String uncompress(String txt) {

		// Runs in reverse order, so the substitutions are undone in the opposite order from
		// compress.
		for (int i = WH.length-1; i >= 0; i--) {
			txt = txt.replace(WC[i], WH[i]);
		}
		return txt.trim();
	}
}
