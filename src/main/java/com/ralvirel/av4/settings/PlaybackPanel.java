/*
 * Provides stop, play/pause and a seek slider for a GStreamer MediaPlayer, and keeps their enabled
 * state, text and icon in step with the player. One PlaybackStateListener receives button actions,
 * slider changes, mouse presses and the player's media events. An ErrorListener on the pipeline
 * bus turns error codes into localized messages, which onError shows only once until a new URI is
 * set. setPlayer must run on the Swing thread, before setVideoURI, which uses the player. The
 * play/pause button's component name records which action its next click performs.
 */
package com.ralvirel.av4.settings;

import com.ralvirel.av4.LocalizableStrings;
import com.ralvirel.av4.LocalizableStrings.VideoPlaybackActions;
import com.ralvirel.av4.LocalizableStrings.VideoPlaybackErrors;
import com.ralvirel.av4.resource.AV4Service;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.net.URI;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.gstreamer.Bus;
import org.gstreamer.ClockTime;
import org.gstreamer.GstObject;
import org.gstreamer.State;
import org.gstreamer.media.MediaPlayer;
import org.gstreamer.media.event.DurationChangedEvent;
import org.gstreamer.media.event.EndOfMediaEvent;
import org.gstreamer.media.event.MediaListener;
import org.gstreamer.media.event.PositionChangedEvent;
import org.gstreamer.media.event.StartEvent;
import org.gstreamer.media.event.StopEvent;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PlaybackPanel extends JPanel
{
    static final Logger logger = LoggerFactory.getLogger( PlaybackPanel.class );
    
    /**
     * Its names are stored as the play/pause button's component name and compared in
     * actionPerformed.
     */
    private enum PlayButtonState { PLAY, PAUSE };
    
    private enum Mode { NO_MEDIA, STOPPED, PAUSED, PLAYING };
    
    /**
     * A single instance serves as action, change, mouse and media listener, so its
     * userUpdateInProgress flag is shared across all of them.
     */
    private final PlaybackStateListener listener = new PlaybackStateListener();
    
    private MediaPlayer player;
    /**
     * Set after the first error dialog; setVideoURI clears it, so each new URI can show one
     * dialog.
     */
    private boolean errored = false;
    /**
     * ErrorListener builds the filename shown in error messages from this URI.
     */
    private URI videoURI = null;
    
    private JButton stop;
    private JButton playPause;
    private JSlider position;
    
    public PlaybackPanel()
    {
        init();
    }
    
    public PlaybackPanel( MediaPlayer player )
    {
        init();
        setPlayer( player );
    }
    
    private void init()
    {
        stop = new JButton( VideoPlaybackActions.STOP.format() );
        stop.setIcon( AV4Service.getInstance().getIcon( "stop" ) );
        playPause = new JButton();
        position = new JSlider();
        stop.addActionListener( listener );
        playPause.addActionListener( listener );
        position.addChangeListener( listener );
        position.addMouseListener( listener );
        
        setLayout( new GridBagLayout() );
        // The buttons keep their preferred size with weight 0, and the slider takes all extra
        // width with weight 1.0.
        add( stop, new GridBagConstraints()
        {{
            fill = GridBagConstraints.NONE;
            weightx = 0;
        }});
        add( playPause, new GridBagConstraints()
        {{
            fill = GridBagConstraints.NONE;
            weightx = 0;
        }});
        add( position, new GridBagConstraints()
        {{
            fill = GridBagConstraints.HORIZONTAL;
            weightx = 1.0;
        }});
    }
    
    private void sync()
    {
        // A player that is not playing is shown as STOPPED, because isPlaying is the only state
        // checked.
        if ( player == null )
        {
            setMode( Mode.NO_MEDIA );
        }
        else if ( player.isPlaying() )
        {
            setMode( Mode.PLAYING );
        }
        else
        {
            setMode( Mode.STOPPED );
        }
    }
    
    private void setMode( Mode mode )
    {
        final AV4Service av4 = AV4Service.getInstance();
        
        switch ( mode )
        {
        case NO_MEDIA:
            // NO_MEDIA and STOPPED differ only in whether play/pause is enabled; both reset the
            // slider to 0.
            stop.setEnabled( false );
            playPause.setEnabled( false );
            playPause.setText( VideoPlaybackActions.PLAY.format() );
            playPause.setName( PlayButtonState.PLAY.name() );
            playPause.setIcon( av4.getIcon( "play" ) );
            position.setEnabled( false );
            position.setValue( 0 );
            break;
            
        case STOPPED:
            stop.setEnabled( false );
            playPause.setEnabled( true );
            playPause.setText( VideoPlaybackActions.PLAY.format() );
            playPause.setName( PlayButtonState.PLAY.name() );
            playPause.setIcon( av4.getIcon( "play" ) );
            position.setEnabled( false );
            position.setValue( 0 );
            break;
            
        case PAUSED:
            // PAUSED enables seeking but keeps the slider at its current value.
            stop.setEnabled( true );
            playPause.setEnabled( true );
            playPause.setText( VideoPlaybackActions.PLAY.format() );
            playPause.setName( PlayButtonState.PLAY.name() );
            playPause.setIcon( av4.getIcon( "play" ) );
            position.setEnabled( true );
            break;
            
        case PLAYING:
            stop.setEnabled( true );
            playPause.setEnabled( true );
            playPause.setText( VideoPlaybackActions.PAUSE.format() );
            playPause.setName( PlayButtonState.PAUSE.name() );
            playPause.setIcon( av4.getIcon( "pause" ) );
            position.setEnabled( true );
            break;
        }
    }
    
    protected void onError( final String message )
    {
        // errors come on the bus thread: the message and the controls belong to the Swing thread
        if ( !SwingUtilities.isEventDispatchThread() )
        {
            // Re-posts the same call onto the Swing thread and returns, so the dialog and setMode
            // run only there.
            SwingUtilities.invokeLater( () -> onError( message ) );
            return;
        }
        // Later errors for the same URI are only logged, so a burst of bus errors yields one
        // dialog.
        if ( !errored )
        {
            JOptionPane.showMessageDialog( null, message, LocalizableStrings.AV_ERROR_TITLE.format(), JOptionPane.ERROR_MESSAGE );
            setMode( Mode.NO_MEDIA );
            errored = true;
        }
        else
        {
            logger.warn( "Ignoring error \"{}\" because the user has already been notified of a previous error", message );
        }
    }
    
    public void setVideoURI( URI videoURI )
    {
    	
        // Resetting errored lets errors for the new file be shown; PAUSED enables stop and seeking
        // before any start event arrives.
        this.videoURI = videoURI;
        errored = false;
        System.out.println( "videoURI: " + videoURI );
        player.setURI( videoURI );
        setMode( Mode.PAUSED );
    }
    
    public MediaPlayer getPlayer()
    {
        return player;
    }
    
    public void setPlayer( MediaPlayer player )
    {
        // Checked first, so a call from another thread throws before any state changes.
        if ( !SwingUtilities.isEventDispatchThread() )
        {
            throw new IllegalStateException( "Must call from swing thread" );
        }
        this.player = player;
        // Each call adds another media listener and another bus error listener to the given
        // player.
        this.player.addMediaListener( listener );
        this.player.getPipeline().getBus().connect( new ErrorListener() );
        sync();
    }
    
    private class PlaybackStateListener extends MouseAdapter implements ActionListener, ChangeListener, MediaListener
    {
        /**
         * True from a mouse press until a seek is sent or the mouse is released; while true,
         * playback positions do not move the slider.
         */
        boolean userUpdateInProgress = false;
        
        public void actionPerformed( ActionEvent event )
        {
            final Object src = event.getSource();
            if ( player == null ) return;
            // Stop sets the mode at once; play and pause wait for the player's start and pause
            // events to change the mode.
            if ( src == stop )
            {
                player.stop();
                setMode( Mode.STOPPED );
            }
            else if ( src == playPause )
            {
                // The button's name, set by setMode, decides whether the click plays or pauses.
                if ( playPause.getName().equals( PlayButtonState.PLAY.name() ) )
                {
                    player.play();
                }
                else
                {
                    player.pause();
                }
            }
        }
        
        public void mousePressed( MouseEvent e )
        {
            userUpdateInProgress = true;
        }
        
        public void mouseReleased( MouseEvent e )
        {
            // a press that changed nothing: the slider follows the playback again
            userUpdateInProgress = false;
        }
        
        public void stateChanged( ChangeEvent e )
        {
            // The seek is sent once the drag is finished; slider units are seconds, so a value of
            // 42 seeks to 42 s.
            if ( userUpdateInProgress && ! position.getValueIsAdjusting() )
            {
                // Value changes from positionChanged also reach here, but the flag is false then,
                // so playback updates never seek.
                player.getPipeline().seek( ClockTime.fromSeconds( position.getValue() ) );
                userUpdateInProgress = false;
            }
        }
        
        public void durationChanged( DurationChangedEvent evt )
        {
            position.setMinimum( 0 );
            // The duration is cut to whole seconds, matching the seconds used for positions and
            // seeks.
            position.setMaximum( (int) evt.getDuration().toSeconds() );
        }
        
        public void endOfMedia( EndOfMediaEvent evt )
        {
            player.stop();
        }
        
        /**
         * The player reports pause through this StopEvent callback, which maps to PAUSED rather
         * than STOPPED.
         */
        public void pause( StopEvent evt )
        {
            setMode( Mode.PAUSED );
        }
        
        public void positionChanged( PositionChangedEvent evt )
        {
            // Skipped during a user drag, so the knob does not jump back under the mouse.
            if ( !userUpdateInProgress )
            {
                position.setValue( (int) evt.getPosition().toSeconds() );
            }
        }
        
        public void start( StartEvent evt )
        {
            setMode( Mode.PLAYING );
        }
        
        public void stop( StopEvent evt )
        {
            setMode( Mode.STOPPED );
        }
    }
    
    private class ErrorListener implements Bus.ERROR
    {
        /**
         * This runs on the bus thread; onError moves the dialog to the Swing thread. The filename
         * comes from the current videoURI.
         */
        public void errorMessage( GstObject source, int code, String message )
        {
            final String filename = new File( videoURI.getPath() ).getAbsolutePath();
            switch ( code )
            {
            // Code 3 reports a missing file and also sets the pipeline to NULL.
            case 3:
                onError( VideoPlaybackErrors.NO_SUCH_FILE.format( filename ) );
                player.getPipeline().setState( State.NULL );
                break;
                
            case 5:
            case 6:
                onError( VideoPlaybackErrors.UNKNOWN_FILE_FORMAT.format( filename ) );
                break;
                
            case 7:
                onError( VideoPlaybackErrors.UNKNOWN_CODEC.format( filename ) );
                break;
                
            // Code 1 sets the pipeline to NULL, then reports the generic message with the bus
            // message added.
            case 1:
                player.getPipeline().setState( State.NULL );
                // falls through to the generic error report
                
            default:
                onError( VideoPlaybackErrors.GENERIC_ERROR.format( filename ) + " " + message );
                break;
            }
        }
    }
}
