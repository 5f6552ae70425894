package nortania;

import java.util.Arrays;

/**
 * Class used to search an array of unsorted integers to determine if there is a value in the array
 * that lies within a given inclusive range.
 */
public class IntRangeSearch {
   //--------------------------------------------------------------------------------------------------------------------
   /**
    * Tests whether there is a number between from and to inclusive.
    *
    * @param numbers not null, not empty, may be unsorted.
    * @param from    inclusive start number
    * @param to      inclusive end number
    * @return true if there is a number in the given range.
    */
   public static boolean containsInRange(int[] numbers, int from, int to) {
      Arrays.sort(numbers);
      int startIdx = 0;
      int endIdx   = numbers.length;

      while (true) {
         int idx = (startIdx + endIdx) / 2;
         int val = numbers[idx];
         if (val < from) {
            startIdx = idx + 1;
            if (startIdx < endIdx)
               continue;
            return false;
         } else if (val > to) {
            if (endIdx == idx)
               return false;
            endIdx = idx;
         } else
            return true;
      }
   }
}
