package unnamed;

// Associates a shape and a ticket with a current value.
public class Binding
{
	private BaseShape source;
	
	private Object value = null;
	
	private Ticket ticket;
	
	// Constructs a Binding instance associating shape and ticket.
	public Binding(final BaseShape source, final Ticket ticket)
	{
		this.source = source;
		this.ticket = ticket;
	}

	// Returns the originating shape.
	public BaseShape getSource()
	{
		return this.source;
	}

	// Returns the current bound value.
	public Object getValue()
	{
		return this.value;
	}

	// Updates the bound value.
	public void setValue(final Object value)
	{
		this.value = value;
	}

	// Returns the ticket.
	public Ticket getTicket()
	{
		return this.ticket;
	}
}
