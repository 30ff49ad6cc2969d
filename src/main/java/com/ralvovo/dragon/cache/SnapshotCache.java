/*
 * Keeps an in-memory model of devices as a two-level JSON tree plus a nested map of raw snapshot
 * images, and calls a DeviceCallback, when one is set, as stored values change. Top-level keys are
 * the ids that findEventIdByIpcam returns; each holds one object per second-level id, with fields
 * named after EventType constants. The sync methods prune and add keys to match id lists, setOpu
 * and setEvent write single fields through updateItem, and the snapshot methods record per-time
 * image URLs in the tree and image bytes in imageCache. Only the two key syncs and
 * findEventIdByIpcam take locks.
 */
package com.ralvovo.dragon.cache;

import android.content.Context;
import android.util.Pair;

import com.ralvovo.dragon.callback.DeviceCallback;
import com.ralvovo.dragon.util.BoxLogger;
import com.ralvovo.dragon.util.EventType;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static com.ralvovo.dragon.util.Utils.isPresent;

public class SnapshotCache {
    private final static String     logTag = SnapshotCache.class.getSimpleName();
    private static BoxLogger logger   = BoxLogger.getLogger( logTag,3 );
    private final Context           context;
    private DeviceCallback listener;


    /**
     * Tree of top-level id, then second-level id, then fields named by EventType.name(). A
     * second-level object may also hold a VIDEOGRAM_EVENT_IPCAM_ID child that maps each snapshot
     * key to a JSONArray with the URL at index 0 and the time at index 1. clear() replaces this
     * reference instead of emptying it.
     */
    private JSONObject cacheJson = new JSONObject();

    /**
     * Raw image bytes nested three maps deep: second-level id, then snapshot key, then event time,
     * then the byte array. setAllEventSnapShot only creates the empty inner maps;
     * setSingleEventSnapShot fills them.
     */
    private HashMap imageCache = new HashMap();

    private ArrayList pendingIds = new ArrayList(),
        pendingEvents = new ArrayList(),
        pendingOpus = new ArrayList(),
        pendingSnapshots = new ArrayList(),
        pendingTimes = new ArrayList(),
        pendingImages = new ArrayList();

    public SnapshotCache( final Context context ) {
        this.context = context;
    }


    /**
     * Makes the top-level keys match opuIds. Keys missing from the list are removed with their
     * whole subtree, ids not yet present get an empty object, and existing entries keep their
     * contents. The key list is read once on entry, so both passes compare against the names as
     * they were then. Example: keys {A, B} with list [B, C] keeps B, drops A and adds C.
     */
    public void syncOpuKeys( final ArrayList opuIds ) {
        JSONArray opuKeys = cacheJson.names();
        if ( !isPresent( opuKeys ) ) {
            opuKeys = new JSONArray();
        }
        synchronized ( this ) {
            for ( int w = 0 ; w < opuKeys.length() ; w++ ) {
                if ( !opuIds.contains( opuKeys.opt( w ) ) ) {
                    cacheJson.remove( opuKeys.optString( w ) );
                }
            }
            // An id listed twice is absent from the entry snapshot both times, so it is put twice,
            // and the second empty object replaces the first.
            for ( final String id : (ArrayList<String>) opuIds ) {
                boolean isPresent = false;
                for ( int w = 0 ; w < opuKeys.length() ; w++ ) {
                    if ( opuKeys.opt( w ).equals( id ) ) {
                        isPresent = true;
                    }
                }
                if ( !isPresent ) {
                    try {
                        cacheJson.put( id, new JSONObject() );
                    } catch ( final JSONException e ) {
                        logger.logError( e, "syncOpu" );
                    }
                }
            }
        }
    }

    /**
     * Reconciles one level down, inside the object for opuId, and creates that object first if it
     * is absent. A key named VIDEOGRAM_BUTTON_OFFLINE is kept even when eventIds does not list it,
     * so that field survives every sync.
     */
    public void syncEventKeys( final String opuId,
                               final ArrayList eventIds ) {
        if ( !isPresent( cacheJson.optJSONObject( opuId ) ) ) {
            try {
                cacheJson.put( opuId, new JSONObject() );
            } catch ( final JSONException e ) {
                logger.logError( e, "syncEvent" );
            }
        }
        final JSONObject opu = cacheJson.optJSONObject( opuId );
        JSONArray eventKeys = opu.names();
        if ( !isPresent( eventKeys ) ) {
            eventKeys = new JSONArray();
        }
        synchronized ( opu ) {
            for ( int e = 0 ; e < eventKeys.length() ; e++ ) {
                if ( !eventIds.contains( eventKeys.opt( e ) ) &&
                     !eventKeys.opt( e ).equals( EventType.VIDEOGRAM_BUTTON_OFFLINE.name() ) ) {
                    opu.remove( eventKeys.optString( e ) );
                }
            }
            for ( final String id : (ArrayList<String>) eventIds ) {
                boolean isPresent = false;
                for ( int e = 0 ; e < eventKeys.length() ; e++ ) {
                    if ( eventKeys.opt( e ).equals( id ) ) {
                        isPresent = true;
                    }
                }
                if ( !isPresent ) {
                    try {
                        opu.put( id, new JSONObject() );
                    } catch ( final JSONException e ) {
                        logger.logError( e, "syncEvent" );
                    }
                }
            }
        }
    }

    /**
     * Ensures a top-level object exists for opuId and, when key is given, writes value into it as
     * an OPU change. A null key only creates the entry, which setEvent relies on. Returns the
     * object, or null if a JSON put throws.
     */
    public JSONObject setOpu( final String opuId,
                              final EventType key,
                              final Object value ) {
        JSONObject opu = null;
        try {
            if ( !isPresent( cacheJson.optJSONObject( opuId ) ) ) {
                cacheJson.put( opuId, new JSONObject() );
            }
            opu = cacheJson.optJSONObject( opuId );
            if ( isPresent( key ) ) {
                updateItem( SnapshotType.OPU, opu, opuId, key, value );
            }
        } catch ( final JSONException e ) {
            logger.logError( e, "setOpu" );
        }
        return opu;
    }

    /**
     * Writes one field in second-level object opuId under top-level eventId. With no eventId the
     * owner is found by searching for opuId; if no entry owns it, nothing is created and null is
     * returned. Missing levels are created without any callback, and the field write goes through
     * updateItem as an EVENT change.
     */
    public JSONObject setEvent( String eventId,
                                final String opuId,
                                final EventType key,
                                final Object value ) {
        JSONObject event = null;
        try {
            if ( !isPresent( (Object) eventId ) ) {
                eventId = findEventIdByIpcam( opuId );
            }
            if ( isPresent( (Object) eventId ) ) {
                final JSONObject opu = setOpu( eventId, null, null );
                if ( isPresent( opu ) ) {
                    if ( !isPresent( opu.optJSONObject( opuId ) ) ) {
                        opu.put( opuId, new JSONObject() );
                    }
                    event = opu.optJSONObject( opuId );
                    if ( isPresent( key ) ) {
                        updateItem( SnapshotType.EVENT, event, opuId, key, value );
                    }
                }
            }
        } catch ( final JSONException e ) {
            logger.logError( e, "setEvent" );
        }
        return event;
    }

    /**
     * Skips the write and the callback only when both the stored and the new value pass isPresent
     * and their hash codes match. Example: stored "ON" and new "ON" give equal String hashes, so
     * nothing happens; new "OFF" is written and reported. A new value that fails isPresent, or a
     * key with no stored value, is written and reported every time.
     */
    private void updateItem( final SnapshotType type,
                             final JSONObject opu,
                             final String deviceId,
                             final EventType key,
                             final Object value ) {
        final Object current = opu.opt( key.name() );
        if ( isPresent( current ) ) {
            if ( isPresent( value ) ) {
                if ( current.hashCode() != value.hashCode() ) {
                    putAndNotify( type, opu, deviceId, key, value );
                }
            } else {
                putAndNotify( type, opu, deviceId, key, value );
            }
        } else {
            putAndNotify( type, opu, deviceId, key, value );
        }
    }

    /**
     * The put happens before the callback, so the cache already holds the new value when the
     * listener runs. OPU changes go to onDeviceUpdate and EVENT changes to onDeviceInfo; IPCAME
     * has no case, so it stores without a callback.
     */
    private void putAndNotify( final SnapshotType type,
                               final JSONObject opu,
                               final String deviceId,
                               final EventType key,
                               final Object value ) {
        try {
            // put with a null value removes the key.
            opu.put( key.name(), value );
            if ( isPresent( listener ) ) {
                switch ( type ) {
                    case OPU:
                        listener.onDeviceUpdate( deviceId, key );
                        break;
                    case EVENT:
                        listener.onDeviceInfo( deviceId, key );
                        break;
                }
            }
        } catch ( final JSONException e ) {
            logger.logError( e, "updateItem" );
        }
    }

    /**
     * Replaces the snapshot list of second-level id opuId with the (time, URL) pairs in images.
     * Times no longer listed are removed, each listed time gets a JSONArray whose index 0 is set
     * to the URL, and imageCache gets an empty per-time map ready for bytes; bytes already held
     * for kept times are left alone. Returns the snapshot object, or null when no top-level entry
     * owns opuId.
     */
    public JSONObject setAllEventSnapShot( final String opuId,
                                           final ArrayList images ) {
        try {
            final String opuIdName = EventType.VIDEOGRAM_EVENT_IPCAM_ID.name();
            final String eventId = findEventIdByIpcam( opuId );
            if ( isPresent( (Object) eventId ) ) {
                final JSONObject opu = setEvent( eventId, opuId, null, null );
                if ( isPresent( opu ) ) {
                    if ( !isPresent( opu.optJSONObject( opuIdName ) ) ) {
                        opu.put( opuIdName, new JSONObject() );
                    }
                    final JSONObject eventSnapeshot = opu.optJSONObject( opuIdName );
                    if ( isPresent( eventSnapeshot ) ) {
                        final JSONArray keys = eventSnapeshot.names();
                        if ( isPresent( keys ) ) {
                            final ArrayList removeList = new ArrayList();
                            for ( int o = 0 ; o < keys.length() ; o++ ) {
                                final String key = keys.optString( o );
                                boolean isPresent = false;
                                for ( final Pair entry : (ArrayList<Pair>) images ) {
                                    if ( key.equals( entry.first ) ) {
                                        isPresent = true;
                                    }
                                }
                                if ( !isPresent ) {
                                    removeList.add( key );
                                }
                            }
                            for ( final Object item : removeList ) {
                                eventSnapeshot.remove( (String) item );
                            }
                        }
                    }
                    for ( final Pair snaphthot : (ArrayList<Pair>) images ) {
                        final String eventTime = (String) snaphthot.first;
                        final String imageUrl = (String) snaphthot.second;
                        if ( !isPresent( eventSnapeshot.optJSONArray( eventTime ) ) ) {
                            eventSnapeshot.put( eventTime, new JSONArray() );
                        }
                        // Setting index 0 pads an empty array and overwrites only the URL slot, so
                        // a time stored at index 1 by setSingleEventSnapShot is kept.
                        eventSnapeshot.optJSONArray( eventTime ).put( 0, imageUrl );
                        if ( !isPresent( imageCache.get( opuId ) ) ) {
                            imageCache.put( opuId, new HashMap() );
                        }
                        if ( !isPresent( ( (HashMap) imageCache.get( opuId ) ).get( eventTime ) ) ) {
                            ( (HashMap) imageCache.get( opuId ) ).put( eventTime, new HashMap() );
                        }
                    }
                    opu.put( opuIdName, eventSnapeshot );
                    logger.setStackDepth( 0 ).debug( "setAllEventSnapShot:" + opu );
                    // The callback fires only when at least one snapshot time remains after
                    // pruning.
                    if ( isPresent( listener ) && eventSnapeshot.length() > 0 ) {
                        listener.onCodeReceived( opuId );
                    }
                    return eventSnapeshot;
                }
            }
        } catch ( final JSONException e ) {
            logger.logError( e, "setAllEventSnapShot" );
        }
        return null;
    }

    /**
     * Stores the bytes of one image, with keys one level apart from setAllEventSnapShot: eventId
     * is looked up as a second-level id, opuId is the snapshot key and eventTime is the innermost
     * imageCache key. Returns true only when the bytes were stored; a failed guard, a missing
     * owner, an unchanged image or any exception gives false.
     */
    public boolean setSingleEventSnapShot( String eventId,
                                           final String opuId,
                                           final String eventTime,
                                           final byte[] ipcamImage ) {
        try {
            if ( isPresent( ipcamImage ) && isPresent( ipcamImage.length ) ) {
                final String opuIdName = EventType.VIDEOGRAM_EVENT_IPCAM_ID.name();
                final String ownerId = findEventIdByIpcam( eventId );
                if ( isPresent( (Object) ownerId ) ) {
                    final JSONObject opu = setEvent( ownerId, eventId, null, null );
                    if ( isPresent( opu ) ) {
                        JSONObject eventSnapeshot = opu.optJSONObject( opuIdName );
                        if ( !isPresent( eventSnapeshot ) ) {
                            opu.putOpt( opuIdName, new JSONObject() );
                            eventSnapeshot = opu.optJSONObject( opuIdName );
                        }
                        JSONArray imageArray = eventSnapeshot.optJSONArray( opuId );
                        if ( !isPresent( imageArray ) ) {
                            eventSnapeshot.putOpt( opuId, new JSONArray() );
                            imageArray = eventSnapeshot.optJSONArray( opuId );
                        }
                        // Index 1 of the snapshot key's array records eventTime; put pads with
                        // null if the URL slot was never set.
                        imageArray.put( 1, eventTime );
                        logger.logMessage( "setSingleEventSnapShot:" + "eventId:" + eventId + "  ipcamId:" + opuId + "  eventTime:" + eventTime + "  ipcamImage:" + ipcamImage + "  eventSnapeshot:" + eventSnapeshot );
                        if ( !isPresent( imageCache.get( eventId ) ) ) {
                            imageCache.put( eventId, new HashMap() );
                        }
                        if ( !isPresent( ( (HashMap) imageCache.get( eventId ) ).get( opuId ) ) ) {
                            ( (HashMap) imageCache.get( eventId ) ).put( opuId, new HashMap() );
                        }
                        final byte[] image = (byte[]) ( (HashMap) ( (HashMap) imageCache.get( eventId ) ).get( opuId ) ).get( eventTime );
                        logger.logMessage( "1save image:" + ipcamImage.hashCode() + " current:" + ( isPresent( image ) ? image.hashCode() : 0 ) + "  listener:" + listener );
                        // Byte arrays keep Object's identity hashCode, so this skips only when the
                        // same array instance is passed again; a fresh array with identical bytes
                        // counts as changed, is stored, and is reported through onConnectResult.
                        if ( !isPresent( image ) || ipcamImage.hashCode() != image.hashCode() ) {
                            ( (HashMap) ( (HashMap) imageCache.get( eventId ) ).get( opuId ) ).put( eventTime, ipcamImage );
                            if ( isPresent( listener ) ) {
                                logger.logMessage( "2save image:" + ipcamImage.hashCode() + " current:" + ( isPresent( image ) ? image.hashCode() : 0 ) + "  listener:" + listener );
                                listener.onConnectResult( eventId, opuId, eventTime, true );
                            }
                            return true;
                        }
                    }
                }
            }
        } catch ( final Exception e ) {
            logger.logError( e, "setAllEventSnapShot" );
        }
        return false;
    }

    /**
     * Returns the first top-level key whose object has opuId as a second-level key, in the
     * JSONObject's key order, or null when none does or the tree is empty. The scan holds the same
     * lock as syncOpuKeys.
     */
    public String findEventIdByIpcam( final String opuId ) {
        final JSONArray eventIds = cacheJson.names();
        if ( isPresent( eventIds ) ) {
            synchronized ( this ) {
                for ( int e = 0 ; e < eventIds.length() ; e++ ) {
                    final JSONArray ipcamIds = cacheJson.optJSONObject( eventIds.optString( e ) ).names();
                    if ( isPresent( ipcamIds ) ) {
                        for ( int o = 0 ; o < ipcamIds.length() ; o++ ) {
                            if ( ipcamIds.opt( o ).equals( opuId ) ) {
                                return eventIds.optString( e );
                            }
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * True only when the snapshot object for opuId exists, its length passes isPresent, and every
     * snapshot key has a non-empty image map in imageCache. With no owning entry the result is
     * false.
     */
    public boolean hasAllSnapshots( String eventId,
                                    final String opuId ) {
        final String idKey = EventType.VIDEOGRAM_EVENT_IPCAM_ID.name();
        if ( !isPresent( (Object) eventId ) ) {
            eventId = findEventIdByIpcam( opuId );
        }
        if ( isPresent( (Object) eventId ) ) {
            // Going through setEvent means this check can create the second-level object for opuId
            // as a side effect.
            final JSONObject opu = setEvent( eventId, opuId, null, null );
            if ( isPresent( opu ) ) {
                final JSONObject eventSnapeshot = opu.optJSONObject( idKey );
                if ( isPresent( eventSnapeshot ) && isPresent( eventSnapeshot.length() ) ) {
                    final JSONArray keys = eventSnapeshot.names();
                    boolean has = true;
                    for ( int o = 0 ; o < keys.length() ; o++ ) {
                        // The flag is only ever lowered, so one key without images makes the
                        // result false, though the loop still visits the rest.
                        if ( isPresent( imageCache.get( opuId ) ) && isPresent( ( (HashMap) imageCache.get( opuId ) ).get( keys.optString( o ) ) ) && !( (HashMap) ( (HashMap) imageCache.get( opuId ) ).get( keys.optString( o ) ) ).isEmpty() ) {
                            has &= true;
                        } else {
                            has &= false;
                        }
                    }
                    return has;
                }
            }
        }
        return false;
    }

    /**
     * True when bytes exist at eventId, opuId and eventTime in imageCache and their length passes
     * isPresent; the keys play the same roles as in setSingleEventSnapShot.
     */
    public boolean hasSnapshot( final String eventId,
                                final String opuId,
                                final String eventTime ) {
        if ( isPresent( imageCache ) && isPresent( imageCache.get( eventId ) ) && isPresent( ( (HashMap) imageCache.get( eventId ) ).get( opuId ) ) && isPresent( ( (HashMap) ( (HashMap) imageCache.get( eventId ) ).get( opuId ) ).get( eventTime ) ) ) {
            final byte[] image = (byte[]) ( (HashMap) ( (HashMap) imageCache.get( eventId ) ).get( opuId ) ).get( eventTime );
            if ( isPresent( image ) && isPresent( image.length ) ) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the cached array itself, not a copy, or null when any of the three levels is
     * missing.
     */
    public byte[] getSnapshot( final String eventId,
                               final String opuId,
                               final String eventTime ) {
        if ( isPresent( imageCache ) && isPresent( imageCache.get( eventId ) ) && isPresent( ( (HashMap) imageCache.get( eventId ) ).get( opuId ) ) && isPresent( ( (HashMap) ( (HashMap) imageCache.get( eventId ) ).get( opuId ) ).get( eventTime ) ) ) {
            return (byte[]) ( (HashMap) ( (HashMap) imageCache.get( eventId ) ).get( opuId ) ).get( eventTime );
        }
        return null;
    }

    /**
     * Drops every cached field and image; the listener field is left untouched.
     */
    public void clear() {
        cacheJson = new JSONObject();
        imageCache.clear();
    }

    /**
     * Renders only the JSON tree; image bytes are not included.
     */
    @Override public String toString() {
        return cacheJson.toString();
    }
}
