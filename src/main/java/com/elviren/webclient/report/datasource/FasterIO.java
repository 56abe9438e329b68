package com.elviren.webclient.report.datasource;

import java.io.FileReader;

/**
 * Counts the lines of a file by scanning 8K blocks once, keeping up to 500 characters of each line
 * in lineBuf.
 */
public class FasterIO {
    
 // Reads a file in a buffered manner and counts
 // the number of lines in it

  public void readFile(String fileName){
    int nlines = 0;
    // Reads fill at most 8192 characters; the extra slot is never written.
    char[] buffer = new char[8193];
    // maximum number of characters in a line doesn't include CR, LF.

    int maxLineLength = 500; 
    // A piece of a line is copied only if it fits whole, so a long line keeps just the pieces that
    // fit before the limit.
    char[] lineBuf = new char[maxLineLength];
    
    try {
      FileReader fr = new FileReader(fileName);

  // where we are in the buffer. readChar must be between 0 and nChars-1 inclusive.
      int nChars = 0; 
      int readChar = 0;
      int startChar = 0;

      boolean eol = false;
      // number of characters in the current line.

      int lineLength = 0;

  // We loop while there is data in the file.
      int n = 0;
      char c = 0;
      // A last line without CR or LF reaches end of file with no line end and is not counted.
      while(true){

  // At this stage readChar points to the first readable character in the buffer.
  // Do we need to read more data into the buffer?

        if(readChar >= nChars) {
          n = fr.read(buffer, 0, 8192);

          // n is the number of characters read; -1 means end of file,
          // a sign to finish up.

          if(n == -1) {
            fr.close();
            break;
          }//end if
          else {
            nChars = n;
            startChar = 0;
            readChar = 0;
          }//end else
        }//end outer if

  // Always scan looking for next EOL. This expensive operation is what
  // we are trying to minimise: we will only do one pass over each 8K buffer.

        int i = readChar;
        while(i < nChars) {
          c = buffer[i];
          if(c == '\n' || c == '\r') {
            eol = true; // gobble of this line.
            break;
          } //end if
          i++;
        }//end while i
        readChar = i;

  // Found a line of data.
  // Send the line to the line processing routine,
  // after reassembling a right and proper string. 
  // if it contains more than 500 characters, it may have been clipped.

        int len = readChar - startChar;
        // A line ends at either CR or LF, so LF LF counts two lines.
        if(eol) {
          readChar++; // Skip Eol harmlessly
          // If there is no line across the buffer boundary, 
          // we do not copy off buf.
          // short circuit. The usual case, blissfully fast.
          if(lineLength + len <= maxLineLength) 
            System.arraycopy(buffer, startChar, lineBuf, lineLength, len);

          lineLength += len;

  // Have a reasonable line. Long lines may have been truncated.
  // Process it with your own routine here. 
  // You may want to use the lineLength as well.
          nlines++;

  // Maybe the EOL was a CR and it was followed by LF, so gobble it up.
  // Assume not a bare CR. 
          if(c == '\r') {
            if(readChar >= nChars) { 
              // won't have been caught above
              n = fr.read(buffer, 0, 8192);
              if(n != -1) {
                readChar = 0;
                nChars = n;
              }//end if
            }//end outer if
            if(readChar < nChars) { 
              // no test if at end of data. 
              // could be replaced by matching on "\r\n?" in the above search.
              if(buffer[readChar] == '\n') 
                readChar++; // eat the LF assumed to come after the CR.
            }//end if
          }//end outer if

  // restart next line after EOL
          startChar = readChar;
          lineLength = 0;
          eol = false;
        }//end ifEOL
        else {
  // not EOL, just extend the recorded length.
          if(lineLength + len <= maxLineLength) 
              System.arraycopy(buffer, startChar, lineBuf, lineLength, len);

    	  lineLength += len;
        }//end else
      }//end while true

  }//end try
  catch (Exception e) {
    // Any read error stops counting and is only printed.
    System.out.println("exception: "+e);
  }//end catch
 } //end readFile
}//End Class
