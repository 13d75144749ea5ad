/*
 * Tracks which unpacked designs can render the editor's current design, and each one's folder
 * path. refreshDesignUrls keeps only designs compatible with the design's asset types and aspect
 * ratio, then rebuilds designIds and designUrls. getDesignIds runs that refresh lazily on first
 * use and hides the end-card preview design. getDefaultDesign caches the first visible id.
 */
package app.editor;

import android.net.Uri;

import app.analytics.SharedPrefs;
import app.designs.SessionManager;
import app.state.AppState;
import app.storage.DesignDirectory;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class DesignCatalog
    implements Serializable
{
    public EditorState design;
    public DesignMediaOverrides mediaOverrides;
    public String designFilter;
    public String selectedDesign;
    /**
     * Transient, so it is null after deserialization; refreshDesignUrls recreates it before use.
     */
    public transient DesignDirectory storage;
    public design.catalog.DesignCatalog designRepository;
    public String defaultDesign;
    public HashMap designUrls;
    public ArrayList designIds;
    
    public DesignCatalog(final EditorState editorState) {
        super();
        this.designFilter = "";
        this.design = editorState;
        this.mediaOverrides = new DesignMediaOverrides(editorState);
        this.storage = new DesignDirectory();
        this.designRepository = AppState.instance.getPageCache().store;
    }
    
    public final void refreshDesignUrls() {
        final List unpackedDesigns = SharedPrefs.getUnpackedDesigns();
        final ArrayList<String> list = new ArrayList<String>();
        for (final String designId : (List<String>)unpackedDesigns) {
            if (this.designRepository.isDesignCompatible(designId, this.design.getAssetTypes(), this.design.aspectRatio)) {
                list.add(designId);
            }
        }
        // Both collections are replaced, not cleared, so a refresh drops ids that are no longer
        // compatible.
        this.designIds = new ArrayList(0);
        this.designUrls = new HashMap(0);
        for (final String designId : list) {
            if (this.storage == null) {
                this.storage = new DesignDirectory();
            }
            // For example, a root path "/root" and id "abc" give the URL "/root/designs/abc".
            final String designPath = String.format("/%s/%s", "designs", designId);
            if (this.storage == null) {
                this.storage = new DesignDirectory();
            }
            final DesignDirectory directory = this.storage;
            final Uri uri = directory.getRootDir();
            this.designIds.add(designId);
            this.designUrls.put(designId, uri.getPath() + designPath);
        }
    }
    
    /**
     * Once set to a non-null id, the value stays cached even after a later refresh. When no ids
     * exist, null is stored and recomputed on the next call.
     */
    public final String getDefaultDesign() {
        if (this.defaultDesign == null) {
            final ArrayList designIds = this.getDesignIds();
            String defaultDesign = null;
            if (designIds.size() > 0) {
                defaultDesign = (String)designIds.get(0);
            }
            this.defaultDesign = defaultDesign;
        }
        return this.defaultDesign;
    }
    
    /**
     * The refresh runs only while designIds is null. Each call returns a new filtered list, so
     * changing it leaves designIds untouched.
     */
    public final ArrayList getDesignIds() {
        if (this.designIds == null) {
            this.refreshDesignUrls();
        }
        final ArrayList<String> filtered = new ArrayList<String>();
        final ArrayList<String> designIds = this.designIds;
        for (int i = 0; i < designIds.size(); ++i) {
            final String designId = designIds.get(i);
            if (!designId.equals("end-card-preview")) {
                filtered.add(designId);
            }
        }
        return filtered;
    }
}
