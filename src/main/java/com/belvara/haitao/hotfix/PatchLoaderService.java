/*
 * Downloads a patch described by a PreprocessModel, checks it against script_md5, passes it to
 * PatchManager.loadPatch and, after a successful load, saves that MD5 under "patch_md5". Callers
 * go through startActionDownloadPatch; as an IntentService, each intent is handled in turn on the
 * worker thread, where the download runs synchronously. The file is named from the expected MD5,
 * so a complete file from an earlier run can be loaded without downloading again.
 */
package com.belvara.haitao.hotfix;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.belvara.haitao.data.models.PreprocessModel;
import com.belvara.haitao.network.IxlaVikOkClientInstance;
import com.belvara.haitao.network.OkHttpDownLoader;
import com.belvara.haitao.prefs.PrefsWriter;
import com.belvara.haitao.utils.Md5Utils;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

public class PatchLoaderService extends IntentService {
    /**
     * Keyed by script URL; while a URL is present, onHandleIntent drops further intents for it
     * instead of queueing them.
     */
    private static final HashMap<String, String> downloadingUrls = new HashMap<>();
    public PatchLoaderService() {
        super("PatchLoaderService");
    }

    public static void startActionDownloadPatch(Context context, PreprocessModel model) {
        Intent intent = new Intent(context, PatchLoaderService.class);
        intent.setAction(ACTION_DOWNLOAD_PATCH);
        intent.putExtra(EXTRA_PREPROCESSMODEL, model);
        context.startService(intent);
    }

    /**
     * A file found here from an earlier attempt is reused only if its checksum matches and it
     * loads; otherwise control falls through to a fresh download.
     */
    private void downloadPatch(PreprocessModel model) {
        File firstDownloadPatch = new File(PatchManager.getInstance().getPatchDir(), PatchManager.getInstance().getPatchFileName(model.script_md5));
        //如果上次没有下载成功
        if (firstDownloadPatch.exists()) {
            final String firstDownloadPatchPath = firstDownloadPatch.getPath();
            //校验下载的,不正确或解压失败删除 否则后台下载
            if (model.script_md5.equals(Md5Utils.getFileMd5(firstDownloadPatch))) {
                if (PatchManager.getInstance().loadPatch(firstDownloadPatchPath)) {
                    PrefsWriter.getInstance().saveString("patch_md5", model.script_md5);
                    // 解压完成  不需要下载
                    return;
                }
            } else {
                //校验失败 删除失败文件
                firstDownloadPatch.delete();
            }
        } else {
            // A creation failure is only logged, and the download below still runs.
            try {
                //创建下载文件
                firstDownloadPatch.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // Blocks until done; the URL is then removed from downloadingUrls so a later intent can
        // try it again.
        new OkHttpDownLoader(IxlaVikOkClientInstance.getInstance()).downloadSync(model.script_url, firstDownloadPatch, null);
        downloadingUrls.remove(model.script_url);
        // A file that fails this second check is deleted so the next attempt starts clean.
        if(model.script_md5.equals(Md5Utils.getFileMd5(firstDownloadPatch))){
            if (PatchManager.getInstance().loadPatch(firstDownloadPatch.getPath())) {
                PrefsWriter.getInstance().saveString("patch_md5", model.script_md5);
            }
        }else{
            firstDownloadPatch.delete();
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            if (ACTION_DOWNLOAD_PATCH.equals(action)) {
                PreprocessModel model = intent.getParcelableExtra(EXTRA_PREPROCESSMODEL);
                if (!downloadingUrls.containsKey(model.script_url)) {
                    downloadingUrls.put(model.script_url, model.script_md5);
                    downloadPatch(model);
                }
            }
        }
    }

    private static final String ACTION_DOWNLOAD_PATCH = "com.belvara.haitao.hotfix.action.DOWNLOAD_PATCH";
    private static final String EXTRA_PREPROCESSMODEL = "com.belvara.haitao.hotfix.extra.PREPROCESSMODEL";
}
