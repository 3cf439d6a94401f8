/*
 * Maps a zero-based arpeggio number to its display name from a fixed table of thirty names. It
 * also reports the table size and formats an index as a two-digit, one-based label.
 */
package synth.names;

public class ArpeggioNames {

    private static final String[] names = {
		"UpOct1", 
		"UpOct2",
		"UpOct4",
		"DwOct1",
		"DwOct2",
		"DwOct4",
		"UpdwAOct1",
		"UpdwAOct2",
		"UpdwAOct4",
		"UpdwBOct1",
		"UpdwBOct2",
		"UpdwBOct4",
		"RndmOct1",
		"RndmOct2",
		"RndmOct4",
		"Techno-A",
		"Techno-B",
		"Techno-C",
		"Techno-D",
		"DAHouse",
		"SyncopaA",
		"SyncopaB",
		"SyncoEcho",
		"TekkEchoA",
		"TekkEchoB",
		"PulseLine",
		"BassLineA",
		"BassLineB",
		"BassLineC",
		"BassLineD"
     }; 

    public static String getName(int arpeggioNumber) {
        // With assertions enabled, a number outside 0 to 29 fails here; otherwise the check below
        // returns an error text instead of throwing.
        assert arpeggioNumber >= 0 && arpeggioNumber < names.length;
        if(arpeggioNumber >= 0 && arpeggioNumber < names.length)
        {
            return names[arpeggioNumber];
        }
        else
        {
          return "!!! Error Arpeggio Number out of bounds:"+arpeggioNumber;
        }
   }      

	/**
     * This method formats a zero-based index as a one-based number padded to two digits
     */
    public static String formatNumber(int index) {
        StringBuffer buffer = new StringBuffer(50);
        // Only results below 10 need padding: index 8 gives "09", index 9 gives "10", and index 99
        // or above gives three digits.
        if (index < 9) {
            buffer.append("0");
        }
        buffer.append(index + 1);
        return buffer.toString();
    }

	/**
	* This method returns the count of arpeggio names
	*/
    public static int count() {
		return names.length;
    } 
	
}
