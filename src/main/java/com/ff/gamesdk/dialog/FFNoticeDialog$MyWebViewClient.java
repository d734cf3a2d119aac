package com.ff.gamesdk.dialog;

class FFNoticeDialog$MyWebViewClient extends PageWebViewClient {
  final FFNoticeDialog dialog;

  FFNoticeDialog$MyWebViewClient(FFNoticeDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  void openBrowser(String url) {
    dialog.openBrowser(url);
  }
}
