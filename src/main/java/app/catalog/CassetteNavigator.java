/*
 * Serves two jobs, chosen by its constructor and recorded in mode. In mode 0, holder is a
 * ShuffleOrder and items the cassette catalog. next and previous then step through the catalog in
 * order, wrapping at the ends, or follow the shuffle order when AppState's cassette order is
 * Randomly. A null current cassette resumes from the saved LastCassetteId and moves the shuffle
 * cursor there. In mode 1, holder is a weak context reference and items a synchronized id-to-name
 * map filled by cacheName. The catalog methods cast items to CassetteCatalog and holder to
 * ShuffleOrder, so they are only for mode-0 instances. Every cassette handed out is a clone.
 */
package app.catalog;

import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import app.prefs.ReplaceMode;
import app.prefs2.Analytics;
import app.prefs2.AppState;
import app.util.ShuffleOrder;
import artwork.model.Disposable;
import cassette.CassetteInfo;

/**
 * Mode 0 walks the cassette catalog (holder is a ShuffleOrder, items the catalog);
 * mode 1 caches names by id (holder is a context reference, items a map).
 */
public final class CassetteNavigator implements Disposable 
{
    /**
     * Typed Object because its type depends on mode: a ShuffleOrder in mode 0, a WeakReference to
     * a Context in mode 1.
     */
    public Object holder;

	
	public CassetteNavigator() 
	{
		mode = 0;
		this.holder = new ShuffleOrder();;	
	}
	
	@Override
	public final void dispose() 
	{
		// Mode 0 drops both references; mode 1 only empties the map and keeps holder and items, so
		// cacheName still works afterwards.
		switch (mode) {
			case 0:
				((ShuffleOrder) holder).dispose();
				holder = null;
				
				items = null;
				return;
			default:
				((Map) items).clear();
				return;
		}
	}
    
	public Object items;
	
	public final CassetteInfo next(final CassetteInfo current) {
        // Read on every call, so a change to the order setting takes effect on the next step.
        final boolean shuffle = AppState.getCassetteOrder() == ReplaceMode.Randomly;
        if (current == null) {
            // The saved id is read from preferences once and then cached in Analytics' static
            // fields.
            if (!Analytics.lastCassetteIdLoaded) {
                Analytics.lastCassetteId = Analytics.preferences.getInt("LastCassetteId", 0);
                Analytics.lastCassetteIdLoaded = true;
            }
            // The stored id is used as a catalog position; the code treats cassette ids and
            // positions as the same value.
            CassetteInfo cassette = this.getCassette(Analytics.lastCassetteId);

            // If the saved position is out of range, shuffle mode takes the next shuffled cassette
            // and ordered mode falls back to position 0.
            if (cassette == null) {
                if (shuffle) {
                    cassette = this.currentCassette();
                }else {
                    cassette = this.getCassette(0);
                }
            }
            
            if (cassette != null) {
                // Moves the shuffle cursor to this cassette, so later shuffled steps continue from
                // it.
                selectCassette(cassette.id);
            }         
            return cassette;
        } else {
            if (shuffle) {
                CassetteInfo info = currentCassette();
                return info;
            }
            else {
                final int index = current.id;
                CassetteInfo result = null;
                if (items != null) {
	                if (((CassetteCatalog) items).size() > 0) {
	                    // An id outside the catalog returns null instead of wrapping.
	                    if (index >= 0 && index < ((CassetteCatalog) items).size()) {
	                    	int counter = index;
	                        counter++;
	                        int i = 0;
	                        // Wraps at the end. With 5 cassettes, id 2 gives 3 and id 4 gives
	                        // counter 5, which is not below 5, so i stays 0.
	                        if (counter < ((CassetteCatalog) items).size()) {
	                        	i = counter;
	                        }

	                        result = ((CassetteInfo) ((CassetteCatalog) items).get(i)).clone();
	                    }
	                }           
	            }
            
            return result;        
            }
        }       
    }
	
    public final CassetteInfo previous(final CassetteInfo current) {
        final boolean shuffle = AppState.getCassetteOrder() == ReplaceMode.Randomly;
        if (current == null) {
            if (!Analytics.lastCassetteIdLoaded) {
                Analytics.lastCassetteId = Analytics.preferences.getInt("LastCassetteId", 0);
                Analytics.lastCassetteIdLoaded = true;
            }
            CassetteInfo cassette = this.getCassette(Analytics.lastCassetteId);

            if (cassette == null) {
                if (shuffle) {
                    // Same fallback as next, but the shuffle order is stepped backwards.
                    cassette = this.secondaryCassette();
                }else {
                    cassette = this.getCassette(0);
                }
            }
            
            if (cassette != null) {
                selectCassette(cassette.id);
            }        
            return cassette;
        } else {
            if (shuffle) {
                CassetteInfo info = secondaryCassette();
                return info;
            }
            else {
                final int index = current.id;
                CassetteInfo result = null;
                if (items != null) {
	                if (((CassetteCatalog) items).size() > 0) {
	                    if (index >= 0 && index < ((CassetteCatalog) items).size()) {
	                    	int counter = index;
	                        counter--;
	                        int i = 0;
	                        // Wraps at the start. With 5 cassettes, id 0 gives counter -1, so i
	                        // becomes 4.
	                        if (counter < 0) {
	                        	i = ((CassetteCatalog) items).size() - 1;
	                        }
	                        else {
	                            i = counter;
	                        }
	
	                        result = ((CassetteInfo) ((CassetteCatalog) items).get(i)).clone();
	                    }
	                }           
	            }
            
            return result;   
            }
        }    	
    } 
    
    /**
     * Linear search of the shuffle order for the id. If the id is absent, the cursor keeps its old
     * value.
     */
    public final void selectCassette(int currentId) 
    {
    	      
        int i = 0;
        for (;;) {
            if (i >= ((ShuffleOrder) holder).order.size()) {
                break;
            }
            if (((ShuffleOrder) holder).order.get(i) == currentId) {
            	((ShuffleOrder) holder).cursor =  i;
            	break;
           }
            ++i;
        }
    }
    
	// Name cache (mode 1)
	// -----------------------------------------------------------------
	
	public final int mode;
	
	public CassetteNavigator(Context context) 
	{
		mode = 1;	
		holder = new WeakReference<Context>(context);		
		// synchronizedMap makes each put and clear lock on the map.
		items = Collections.synchronizedMap(new HashMap<Long, String>());
	}
	
	public final void cacheName(long id, String name) 
	{
		// Calls with an id of -1, a null name or a blank name are ignored without error.
		if (id == -1L || name == null || name.trim().isEmpty()) {
			  return;
		}
		
		((Map<Long, String>) items).put(id, name);	
		
	}
    
    /**
     * Returns null for an empty catalog or an out-of-range position, and otherwise a clone, so
     * callers cannot change the catalog entry.
     */
    public final CassetteInfo getCassette(int pos) {
        CassetteInfo item = null;
        if (this.items != null) {
	        if (((CassetteCatalog) this.items).size() > 0) {
	            if (pos >= 0 && pos < ((CassetteCatalog) this.items).size()) {
                    item = ((CassetteInfo) ((CassetteCatalog) this.items).get(pos)).clone();
	            }
	        }
        }
        return item;
    }
    
    public final CassetteInfo currentCassette() {
        CassetteInfo item = null;
        if (this.items != null) {
	        if (((CassetteCatalog) this.items).size() > 0) {
	            // The catalog position comes from the shuffle order's next(); previous() below
	            // supplies the position for secondaryCassette.
	            item = ((CassetteInfo) ((CassetteCatalog) this.items).get(((ShuffleOrder)holder).next())).clone();
	        }
        }
        return item;
    }
    
    public final CassetteInfo secondaryCassette() {
        CassetteInfo item = null;
        if (this.items != null) {
	        if (((CassetteCatalog) this.items).size() > 0) {
	            item = ((CassetteInfo) ((CassetteCatalog) this.items).get(((ShuffleOrder)holder).previous())).clone();
	        }
        }
        return item;
    }
}
