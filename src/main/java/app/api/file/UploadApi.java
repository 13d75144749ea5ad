/*
 * Declares fetch, submit and file upload calls, each answered with an HttpResponse.
 */
package app.api.file;

import java.io.File;
import java.util.HashMap;

import app.http.HttpResponse;

public interface UploadApi<M extends UploadApi> {

    HttpResponse fetch(String mode, String requestParams);

    HttpResponse submit(HashMap requestParams);

    HttpResponse upload(String runType, String remoteLocation, File localFile);

}
