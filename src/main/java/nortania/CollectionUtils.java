/*
 * Static helpers over raw collections, lists and maps: filtering and mapping into a destination
 * the caller supplies, pulling out a single element, sorting into new lists, replacing contents
 * and building small sets. Methods that take a dest fill that same object and return it, so calls
 * can be chained. The sorting, reversing and concatenating helpers build a new ArrayList and leave
 * their input untouched. Most methods use raw types, so element types are not checked at compile
 * time.
 */
package nortania;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Predicate;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CollectionUtils {
   public static Collection filterInto(@NotNull Collection col, @NotNull Predicate pred, @NotNull Collection dest) {
      for (Object x : col) {
         if (pred.test(x)) {
            dest.add(x);
         }
      }

      return dest;
   }

   /**
    * Relies on Check.assertTrue twice, once for an empty iterable and once for an iterable with a
    * second element, so only exactly one element passes.
    */
   public static <T> T getSingle(@NotNull Iterable<T> collection) {
      Iterator<T> iterator = collection.iterator();
      Check.assertTrue(iterator.hasNext());
      T result = iterator.next();
      Check.assertTrue(!iterator.hasNext());
      return result;
   }

   /**
    * Returns null both for an empty iterable and for one with two or more elements, so null does
    * not tell these apart from a single null element.
    */
   @Nullable
   public static <T> T getSingleOrNull(@NotNull Iterable<T> collection) {
      Iterator<T> iterator = collection.iterator();
      if (!iterator.hasNext()) {
         return null;
      } else {
         T result = iterator.next();
         return iterator.hasNext() ? null : result;
      }
   }

   public static boolean anyMatch(@NotNull Collection collection, @NotNull Predicate predicate) {
      for (Object o : collection) {
         if (predicate.test(o)) return true;
      }

      return false;
   }

   public static List toSortedList(Collection collection, Comparator comparator) {
      List list = new ArrayList(collection);
      list.sort(comparator);
      return list;
   }

   public static List toSortedList(Collection collection) {
      ArrayList list = new ArrayList(collection);
      Collections.sort(list);
      return list;
   }

   /**
    * Returns true when dest already held the same distinct elements, tested by mutual containsAll,
    * so order and duplicates are ignored; for example [a, a, b] against [b, a] gives true. When
    * both arguments are the same instance it returns false early, because clearing dest would also
    * empty the source.
    */
   public static boolean replaceContents(Collection dest, Collection collection) {
      if (dest == collection) return false;
      boolean same = dest.containsAll(collection) && collection.containsAll(dest);
      dest.clear();
      dest.addAll(collection);
      return same;
   }

   /**
    * The same-instance guard matters because clear would wipe the source before putAll could copy
    * it.
    */
   public static void replaceMapContents(Map dest, Map source) {
      if (dest == source) return;
      dest.clear();
      dest.putAll(source);
   }

   public static boolean containsAny(Collection haystack, Collection needles) {
      for (Object o : haystack) {
         if (needles.contains(o)) return true;
      }

      return false;
   }

   /**
    * Throws IndexOutOfBoundsException on an empty list; use firstOrNull when the list may be empty
    * or null.
    */
   public static <T> T first(List<T> list) {
      return list.get(0);
   }

   @Nullable
   public static <T> T firstOrNull(@Nullable List<T> list) {
      return list == null || list.isEmpty() ? null : first(list);
   }

   public static <T> T last(List<T> list) {
      return list.get(list.size() - 1);
   }


   /**
    * Backed by a HashSet, so repeated arguments collapse; the signature requires at least one
    * element.
    */
   public static Set setOf(Object obj1, Object... rest) {
      return addAllTo(new HashSet<>(), obj1, rest);
   }

   /**
    * Only the final element is ever removed, and only if it matches; an empty list is left as is.
    */
   public static void removeLastIf(List list, Predicate predicate) {
      int index = list.size() - 1;
      if (index >= 0 && predicate.test(list.get(index))) {
         list.remove(index);
      }

   }

   public static <T> List<T> reversedCopy(List<T> list) {
      List<T> result = new ArrayList<>(list);
      Collections.reverse(result);
      return result;
   }

   @SafeVarargs
   @NotNull
   public static List concat(@NotNull List... lists) {
      // Summing the sizes first lets the result be allocated once with room for every list.
      int totalSize = 0;

      for (List list : lists) {
         totalSize += list.size();
      }

      List result = new ArrayList(totalSize);

      for (List x : lists) {
         //noinspection unchecked
         result.addAll(x);
      }

      return result;
   }

   /**
    * The returned function yields null for absent keys as well as for keys mapped to null.
    */
   public static Function toFunction(@NotNull Map map) {
      return map::get;
   }

   /**
    * Maps each element to its position; for a repeated element the later put wins, so [x, y, x]
    * gives x -> 2 and y -> 1.
    */
   public static Map indexMap(List list) {
      Map map = new HashMap();
      Iterator iterator = list.iterator();

      int i;
      for (i = 0; iterator.hasNext(); ++i) {
         Object item = iterator.next();
         //noinspection unchecked
         map.put(item, i);
      }

      return map;
   }

   @NotNull
   public static <T, R, C extends Collection<R>> C mapTo(@NotNull Collection<T> col, @NotNull Function<? super T, ? extends R> f, @NotNull C dest) {
      Iterator<T> iterator = col.iterator();

      while (iterator.hasNext()) {
         T element = iterator.next();
         dest.add(f.apply(element));
      }

      return dest;
   }

   /**
    * Returns -1 when no element matches, including for an empty array.
    */
   public static int indexOfFirst(Object[] array, Predicate pred) {
      for (int i = 0; i < array.length; i++) {
         if (pred.test(array[i])) {
            return i;
         }
      }
      return -1;
   }

   private static Set addAllTo(Set set, Object obj1, Object... rest) {
      set.add(obj1);
      Object[] items = rest;
      int count = rest.length;

      for (int i = 0; i < count; ++i) {
         Object obj = items[i];
         set.add(obj);
      }

      return set;
   }
}
