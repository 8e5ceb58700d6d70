/*
 * A PDF viewer activity: it gives its base viewer a PDF decode service and clears the
 * FileEnDecryptManager instance when destroyed.
 */
package com.dradador.media.pdf;

import com.dradador.common.util.FileEnDecryptManager;
import com.dralaren.document.DecodeService;
import com.dralaren.document.DecodeServiceBase;

import org.vudroid.pdfdroid.codec.PdfContext;

public class PDFReaderActivity extends BaseViewerActivity {

	@Override
	protected DecodeService createDecodeService() {
		return new DecodeServiceBase(new PdfContext());
	}
	
	@Override
	protected void onDestroy() {
		FileEnDecryptManager.getInstance().clear();
		super.onDestroy();
	};

}
