/*
 * Boolean option fully declared by its annotation: key json.enableGzip, default false, and no
 * restart needed.
 */
package nortania;

class GzipSetting extends @BooleanOptionAnnotation(key="json.enableGzip", def=false, needsRestart=false, desc="" +
  "Set to `true` to enable GZIP compression for JSON queries.") BooleanOption
{

}
