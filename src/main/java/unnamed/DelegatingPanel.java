package unnamed;

class DelegatingPanel extends FlaggedPanel {
	final ItemDialog owner;

	DelegatingPanel(ItemDialog owner, byte flags) {
		// the owner must be set before the superclass constructor builds the sections
		this.owner = owner;
		super(flags);
	}
	
	@Override
	protected void afterHeader() {
		owner.buildSettingsPanel(headerPanel);
	}
	
	@Override
	protected void buildBody() {
		owner.buildItemPanel(this, bodyPanel);
		afterBody();
	}
	
	@Override
	protected void afterBody() {
	}
	
	@Override
	protected void buildFooter() {
		owner.buildTablePanel(this, footerPanel);
		afterFooter();
	}
	
	@Override
	protected void afterFooter() {
	}
}
