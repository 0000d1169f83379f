/*
 * Decides, for each document entry, whether the current user may act on it, what status text and
 * share button it shows, and starts validation, refusal and export work for it. The constructor
 * reads the configured paths, the current user name and that user's type, and later calls consult
 * these. If no paths are configured, the constructor returns early and leaves the owner unset.
 * Display texts come from a string table built once in a static block. Entries are looked up and
 * updated through the EntryRepository singleton, while validate, refuse and askForValidation
 * create an item from a ValidationAction, add it to the context's item container, attach it to the
 * entry and show it.
 */
package unnamed;

import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import java.awt.event.ActionEvent;
import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;

public class ItemActionHandler implements ItemActionPolicy
{
	final private List<Path> paths;
	/**
	 * Static, so the context from the most recently built handler is shared by every instance and
	 * by the listeners that updateShareAction creates.
	 */
	private static AppContext appContext;
	/**
	 * Stays USER when the constructor returns early because no paths are configured.
	 */
	private UserType userType = UserType.USER;
	/**
	 * Set only when at least one path is configured, and compared with entry owners in isOwner.
	 */
	private String owner;
	private File file;
	private Preferences view;
	private static final String[] STRINGS;

	// the string table is stored XOR-encoded in two length-prefixed segments
	static
	{
		String[] decoded = new String[ 38 ];
		// Both segments fill the same array: the index returned by the first call is where the
		// second call starts writing.
		int count = decodeSegment( "", '!', 6, decoded, 0 );
		decodeSegment( "", '%', 73, decoded, count );
		STRINGS = decoded;
	}

	/**
	 * The first piece's length is passed in, and each later piece is preceded by one char holding
	 * its length. Each decoded piece goes to target[count++], and the next free index is returned.
	 */
	private static int decodeSegment( String data, char firstLength, int key, String[] target, int count )
	{
		// With empty data, every slot of target is filled with an empty string and target.length
		// is returned.
		if( data.isEmpty() ) { java.util.Arrays.fill( target, "" ); return target.length; }
		int length = firstLength;
		int index = 0;
		while( true )
		{
			// substring throws if a length prefix claims more chars than remain in data.
			target[ count++ ] = decode( data.substring( index, index + length ), key );
			index += length;
			if( index >= data.length() )
				return count;
			// The char after a piece gives the next piece's length and is skipped, so it is never
			// part of a decoded piece.
			length = data.charAt( index );
			index++;
		}
	}

	/**
	 * part must be non-empty, because the do-while reads chars[0] before it checks the length. The
	 * result is interned.
	 */
	private static String decode( String part, int key )
	{
		char[] chars = part.toCharArray();
		int j = 0;
		do
		{
			int mask;
			// The masks repeat every seven positions, so position 7 uses the same mask as position
			// 0.
			switch( j % 7 )
			{
			case 0:
				mask = 71;
				break;
			case 1:
				mask = 76;
				break;
			case 2:
				mask = 73;
				break;
			case 3:
				mask = 39;
				break;
			case 4:
				mask = 26;
				break;
			case 5:
				mask = 50;
				break;
			default:
				mask = 82;
				break;
			}
			// XOR undoes itself, so applying decode twice with the same key returns the original
			// text.
			chars[ j ] = ( char ) ( chars[ j ] ^ ( key ^ mask ) );
		}
		while( ++j < chars.length );
		return new String( chars ).intern();
	}


	public ItemActionHandler( Preferences view, DataSource dataSource, Settings settings, AppContext context )
	{
		appContext = context;

		this.view = view;
		// Each string from the data source's list becomes a Path, and the unmodifiable wrapper
		// keeps callers of getPaths from changing the list.
		List<Path> p = new ArrayList<Path>();
		for( String s: dataSource.getList( STRINGS[ 17 ] ) )
			p.add( Paths.get( s ) );
		paths = Collections.unmodifiableList( p );

		if( paths.isEmpty() )
		{
			if( Log.logger != null )
				Log.logger.error( STRINGS[ 16 ] );
			return;
		}
		// The working file is always the first configured path.
		file = getFile().toFile();
		owner = AppConfig2.getInstance().getUserName();
		// valueOf throws IllegalArgumentException if the upper-cased setting names no UserType
		// constant.
		userType = UserType.valueOf( settings.getUserType( owner ).toUpperCase() );
		
		switch( userType )
		{
		case USER:
			break;
		case VALIDATION:  // switches the view when the user type is VALIDATION
            this.view.switchToValidation();

		default:
			break;
		}
	}

	@Override public boolean isOwner( DocumentEntry e )
	{
		// Plain string equality: an entry whose owner is null never matches.
		return owner.equals( e.getOwner() );
	}
	
	public boolean isValidationMode()
	{
		if( userType.equals( UserType.VALIDATION ) )
			return true;
		return false;
	}
	public UserType getUserType()
	{
		return userType;
	}
	/**
	 * A validator may act on any entry; any other user may act only on entries they own.
	 */
	public boolean canAct(DocumentEntry e)
	{
		if(userType == UserType.VALIDATION) return true;
		if(isOwner(e)) return true;
		return false;
	}
	
	/**
	 * Returns null for a null state and for any state other than the three handled; otherwise the
	 * text depends on whether the current user owns the entry.
	 */
	public String getStatusLabel(DocumentEntry e)
	{
		String status = null;
		EntryState state = e.getState();
        if (state == null) return null;
        switch(state)
			{
				case VALIDATED:
					status = isOwner(e) ? STRINGS[ 27 ] : STRINGS[ 22 ];
				break;
				case PENDING:
					status = isOwner(e) ? STRINGS[ 12 ] : STRINGS[ 25 ];
				break;
				case REFUSED:
					status = isOwner(e) ? STRINGS[ 14 ] : STRINGS[ 19 ];
				break;
			}
			return status;
	}
	
	public void copyFile(DocumentEntry e)
	{
		try
		{
			String exportpath = getFile().toString();
			String repositorypath = AppConfig2.getInstance().resolvePath(exportpath, false);
			File targetDirectrory = new File(repositorypath);
			// Copies the entry's file into the directory resolved from the first path, keeping its
			// file date. Failures are logged only at debug level, and the entry is updated with
			// its unchanged status either way.
			FileUtils.copyFileToDirectory(new File(e.getFilePath()), targetDirectrory,true);
		}
		catch (IOException e1)
		{
			Log.logger.debug(Log.describe(e1));
		}
		EntryRepository.getInstance().updateEntry( e, e.getStatus() );
	}
	
	public EntryStatus getItemState( AssemblyItem part )
	{
		String filepath = part.getAttribute( EntryField.FILE_NAME ); // the file its entry was saved to
		// A missing or empty file name, like a name with no repository entry, gives UNDEFINED.
		if((filepath==null) || (filepath.equals(""))) return EntryStatus.UNDEFINED;
		DocumentEntry entry = EntryRepository.getInstance().findEntry(Paths.get(filepath));
		if(entry == null) {
			return EntryStatus.UNDEFINED;
		}
		else {
			return entry.getStatus();
		}
	}

	/**
	 * Returns true when the share button got a label and tooltip, or when a deleted entry keeps
	 * its current action; otherwise it returns false.
	 */
	public boolean updateShareAction( AssemblyItem item )
	{
		ButtonFactory action = item.getAction( ItemTypes.SHARE );

		final String path = item.getAttribute( EntryField.FILE_NAME ); // the file its entry was saved to
		if( path == null || path.equals( "" ) )
		{
			return false;
		}
		String tip = null, label = null;
		final DocumentEntry entry = EntryRepository.getInstance().findEntry( Paths.get( path ) );
		// The item is marked shared as soon as it has a file name, even if no entry is found for
		// it.
		item.setShared( true );
		if( entry == null || entry.getStatus() == EntryStatus.DELETED || entry.getState() == null )
		{
			// deleted entries keep their current action
			if( entry != null && entry.getStatus() == EntryStatus.DELETED )
				return true;
			action.setText( ( String ) null );
			return false;
		}
        final EntryState state = entry.getState();
		ActionListener listener = null;
		Messages2 i18n = Messages2.DEFAULT;
		Date date = item.getDate();
		// Starts from the button's current availability, so a pending entry seen by a non-owner
		// who is not validating leaves it unchanged.
		Availability v = action.availability;
		switch (state)
		{
			case PENDING:
				if(isOwner(entry))
				{
					v = Availability.DISABLED;
					label = STRINGS[ 8 ];
					tip = STRINGS[ 35 ];
					item.setStateInfo( STRINGS[ 3 ], date, true );
				} else {
					if(isValidationMode() && !isOwner(entry))
					{
						v = Availability.ENABLED;
						label = STRINGS[ 36 ];
						tip = STRINGS[ 34 ];
						item.setStateInfo( STRINGS[ 24 ], date, true );
						// Only the validator of a pending entry gets its own message bundle; every
						// other case keeps DEFAULT.
						i18n = new Messages2( STRINGS[ 21 ] );
						listener = ( l ) -> { new EntryDialog( appContext.getFrame(), AppConfig2.getInstance(), appContext, entry, true ).showDialog(); };
					}
				}

			break;
			case REFUSED:
				// Refused and validated entries disable the button for everyone, even when a
				// listener is attached for a validator.
				v = Availability.DISABLED;
				if(isOwner(entry))
				{
					label = STRINGS[ 33 ];
					tip = STRINGS[ 15 ];
					item.setStateInfo( STRINGS[ 29 ], date, true );
				} else {
					if(isValidationMode() && !isOwner(entry))
					{
						label = STRINGS[ 26 ];
						tip = STRINGS[ 7 ];
						item.setStateInfo( STRINGS[ 31 ], date, true );
						listener = ItemHelper.createListener( entry, appContext );
					}
				}
			break;
			case VALIDATED:
				v = Availability.DISABLED;
				if(isOwner(entry))
				{
					label = STRINGS[ 13 ];
					tip = STRINGS[ 37 ];
					item.setStateInfo( STRINGS[ 30 ], date, true );
				} else {
					if(isValidationMode() && !isOwner(entry))
					{
						label = STRINGS[ 20 ];
						tip = STRINGS[ 28 ];
						item.setStateInfo( STRINGS[ 2 ], date, true );
						// The repository is refreshed whether or not the delete succeeds, so the
						// list follows what is on disk.
						listener = ( l ) -> 
						{
								try
								{
									Files.delete( entry.getPath() );
								}
								catch ( IOException e )
								{
									if( Log.logger != null ) Log.logger.error( STRINGS[ 9 ] + entry.getFilePath() + "\n" + e.toString() );
								}
								EntryRepository.getInstance().refresh();
						};
					}
				}
			break;
			default:
		}

		// Availability is written before the label check, so a case without a label still updates
		// it.
		action.availability = v;
		if( tip == null || label == null ) return false;
		action
		        .setSize( 16 )
		        .setText( "" ).setTooltip( new Messages2( tip ))
		        .setMessages( i18n );
		
		if( listener != null )
		{
			final ActionListener run = listener;
			// The chosen listener is wrapped in an AbstractAction that forwards each event to it.
			action.setAction( new AbstractAction() { @Override public void actionPerformed( ActionEvent event ) { run.actionPerformed( event ); } } );
		}
		return true;
	}

	public void validateItem( DocumentEntry e )
	{
		// This detail text is handed to the exporter as its final argument.
		final String detail = STRINGS[ 23 ] + EntryLabel.Refused + STRINGS[ 11 ] + STRINGS[ 32 ] + e.getDescription();

		try
		{
			// A temporary directory is created with the entry file's base name as its prefix, and
			// its path is not kept.
			Files.createTempDirectory( FilenameUtils.getBaseName( e.getPath().toString() ) );

			ExportSettings exportSettings = e.getExportSettings();
			// A missing export setting or assembly logs and returns before the repository update
			// and window hiding at the end.
			final AssemblyItem actualItem = exportSettings != null ? exportSettings.getAssembly() : null;
			if( actualItem == null )
			{
				Log.logger.error( STRINGS[ 18 ] );
				return;
			}
			final String assemblyPath = e.getAssemblyPath();
			final String filename = ItemExporter.export(
			        EntryRepository.getInstance().getWindow(),
			        actualItem,
			        AppConfig2.getInstance(),
			        appContext,
			        assemblyPath,
			        AppConfig2.getInstance().getBasePath(),
			        e.getOwner(), "",
			        e.getRevision(),
			        e,
			        true,
			        detail );
		// The prefix of the returned file name decides the outcome: a match fires a light
		// group-modified event globally, and anything else shows an error dialog over the
		// repository window.
		if( filename.startsWith( STRINGS[ 1 ] ))
		{
			actualItem.fireEvent( EventType.GROUP_MODIFIED_LIGHT, false, Scope.globally );
		}
		else
		{
			final String message = Translator.translate( STRINGS[ 5 ] );
			final String title = Translator.translate( STRINGS[ 0 ] );
			JOptionPane.showMessageDialog( EntryRepository.getInstance().getWindow(), message, title, JOptionPane.ERROR_MESSAGE );
		}
		}
		catch ( IOException e2 )
		{
			Log.logger.error( STRINGS[ 4 ] + e2.toString() );
		}
		// This runs after a caught IOException as well, but not after the early return above.
		EntryRepository.getInstance().updateEntry( e, e.getStatus() );
		EntryRepository.getInstance().getWindow().setVisible( false );

	}
	public void validate( DocumentEntry e )
	{
		// With no shared context nothing is created; askForValidation makes no such check.
		if(appContext == null) return;
		ExpandableItem item = ValidationAction.VALIDATION.create(e);
		appContext.getItemContainer().addItem(item);
		EntryRepository.getInstance().attachItem( e, item );
		appContext.getItemContainer().showItem(item);		
	}
	public void refuse( DocumentEntry e )
	{
		if(appContext == null) return;
		ExpandableItem item = ValidationAction.REFUSAL.create(e);
		appContext.getItemContainer().addItem(item);
		EntryRepository.getInstance().attachItem( e, item );
		appContext.getItemContainer().showItem(item);			
	}
	public void askForValidation(DocumentEntry e)
	{
		ExpandableItem item = ValidationAction.ASK_FOR_VALIDATION.create(e);
		appContext.getItemContainer().addItem(item);
		EntryRepository.getInstance().attachItem( e, item );
		appContext.getItemContainer().showItem(item);
	}
	public boolean hasDecision( DocumentEntry e )
	{
		// A null entry is logged and reported as having no decision.
		if( e == null )
		{
			Log.logger.error( STRINGS[ 10 ] + e + STRINGS[ 6 ] );
			return false;
		}
        final EntryState state = e.getState();
        if (state == null) return false;
        // Only PENDING, REFUSED and VALIDATED count as a decision.
        switch (state) {
        	case PENDING:
        	case REFUSED:
        	case VALIDATED:
        	return true;
        default:
        	break;
            }
		return false;
	}

	/** The validator stored a note on the pending entry: it is refused with that note. */
	public void handleUpdated( DocumentEntry e )
	{
		// The state is set before the refusal item is created from the entry, and, unlike
		// handleValidated, no repository update is made here.
		e.setState( EntryState.REFUSED );
		refuse( e );
	}

	/** The validator saved the pending entry again: it is validated. */
	public void handleValidated( DocumentEntry e )
	{
		e.setState( EntryState.VALIDATED );
		// The updated state is pushed to the repository before the validation item is created.
		EntryRepository.getInstance().update( e );
		validate( e );
	}

	public Path getFile()
	{
		// Throws IndexOutOfBoundsException when no paths are configured.
		return paths.get( 0 );
	}
	public List<Path> getPaths()
	{
		return paths;
	}
}
