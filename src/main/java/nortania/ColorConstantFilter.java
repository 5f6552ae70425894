/*
 * Keys a comparator on whether a string is in the given constant set, which lets ThemeColorMap's
 * template sort keep color-constant names apart from other keys.
 */
package nortania;

import java.util.Set;

class ColorConstantFilter extends KeyComparator {
   final Set constants;
   final ThemeColorMap colors;

   ColorConstantFilter(ThemeColorMap colors, Set constants) {
      this.colors = colors;
      this.constants = constants;
   }

   protected boolean containsConstant(String s) {
      return this.constants.contains(s);
   }

   @Override
   protected boolean key(Object input) {
      return this.containsConstant((String)input);
   }
}
