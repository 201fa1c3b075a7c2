package com.cylelix.lom.events

import com.cylelix.lom.cards.end.CardEndProfilingView

/**
 * The profiling end card asks to play the profiling again.
 */
class SequenceProfilingRetryEvent(val endView: CardEndProfilingView)
