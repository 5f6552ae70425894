/*
 * Holds the license uid and the last check time, loaded from a PropertyNode at construction and
 * written back to it on each change. The constructor also removes four other keys from that store.
 */
package nortania;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class LicenseState2
{
  private final PropertyNode store;
  private long lastCheckTime;
  @Nullable
  private String uid;

  public LicenseState2( @NotNull PropertyNode store )
  {
    this.store = store;
    // When no value is stored, the field keeps its default of 0.
    lastCheckTime = store.getLong( "lLCT", lastCheckTime );
    uid = store.getString( "uid", null );

    store.remove( "eUT" );
    store.remove( "nRT" );
    store.remove( "ePP" );
    store.remove( "eV" );
  }

  @Nullable
  public String getUid()
  {
    return uid;
  }

  public void setUid( final String uid )
  {
    this.uid = uid;

    if ( store != null )
    {
      store.setString( "uid", uid );
    }
  }

  public long getLastCheckTime()
  {
    return lastCheckTime;
  }

  public void updateLastCheckTime()
  {
    this.lastCheckTime = System.currentTimeMillis();

    // The field and the store receive the same millisecond timestamp.
    store.setLong( "lLCT", lastCheckTime );
  }

}
