/*
 * An empty subclass of ShellActivity; all of its behaviour comes from that base class.
 */
package com.velmebex.express.web.scan

import com.velmebex.core.activity.ShellActivity

class WebScanCodeActivity : ShellActivity()
