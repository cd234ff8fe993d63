/*
 * Holds five public int arrays, attrIdsA to attrIdsE, with two to twelve entries each; final fixes
 * only the array references, so the elements stay writable and every reader shares the same array
 * objects.
 */
package app.resources;

public final class StyleableIds {

  public static final int[] attrIdsA = new int[] {16843173, 16843551, 16844359, 2130903085, 2130903641};
  public static final int[] attrIdsB = new int[] {2130903540, 2130903541, 2130903542, 2130903543, 2130903544, 2130903545, 2130903546};
  public static final int[] attrIdsC = new int[] {16844082, 16844083, 16844095, 16844143, 16844144, 2130903538, 2130903547, 2130903548, 2130903549, 2130904232};
  public static final int[] attrIdsD = new int[] {16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051};
  public static final int[] attrIdsE = new int[] {16843173, 16844052};
}
