package com.cylelix.lom.data
