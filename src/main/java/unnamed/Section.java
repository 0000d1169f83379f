package unnamed;

import java.util.ArrayList;
import java.util.List;

/** A section of the document: groups that schedules belong to; an inactive section is not offered. */
public class Section {

	private final String name;
	private boolean active = true;
	private final List<Group> groups = new ArrayList<>();

	public Section(String name) {
		this.name = name;
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public List<Group> getGroups() {
		// This is the live list, so changes made through it change the section.
		return groups;
	}

	@Override
	public String toString() {
		// A section shows as its name wherever it is turned into text.
		return name;
	}
}
