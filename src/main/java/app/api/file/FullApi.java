/*
 * Combines the action API and the file store into one interface.
 */
package app.api.file;

public interface FullApi extends ActionApi<Object, FullApi, UploadApi, BatchApi>, FileStore {
}
