/*
 * Declares calls for opening files and fetching a label, bytes and info, on top of RequestHolder.
 */
package app.api.file;

import java.io.File;

import app.api.ApiCall;
import app.http.FileHandle;

public interface FileStore extends RequestHolder {

  FileHandle openFile(File requestFilters);

  ApiCall<String> getLabel();

  ApiCall<byte[]> getBytes();

  ApiCall getCacheStore();

  ApiCall getInfo();
}
