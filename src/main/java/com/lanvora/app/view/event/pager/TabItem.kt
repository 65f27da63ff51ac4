package com.lanvora.app.view.event.pager
