/*
 * Posts a refresh of the download tool's status.
 */
package com.lorvenor.fuxi

/**
 * Description 安装包下载进度：再查一次下载状态
 */
class RefreshStatusPost(private val tool: FuxiMainActivity.DownloadTool) : () -> Unit {
    override fun invoke() {
        tool.refreshStatus()
    }
}
