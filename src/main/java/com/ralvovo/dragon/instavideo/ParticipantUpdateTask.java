package com.ralvovo.dragon.instavideo;

import com.ralvovo.model.LabeledValue;

/**
 * Moves a share request to the UI thread; the participant's name is used as the agent uid.
 */
class ParticipantUpdateTask implements Runnable
{
    final StreamingBaseActivity activity;
    final LabeledValue participant;

    ParticipantUpdateTask(StreamingBaseActivity streamingbaseactivity, LabeledValue labeledvalue)
    {
        super();
        activity = streamingbaseactivity;
        participant = labeledvalue;
    }

    @Override
    public void run()
    {
        activity.startSharing(participant.getName());
    }
}
